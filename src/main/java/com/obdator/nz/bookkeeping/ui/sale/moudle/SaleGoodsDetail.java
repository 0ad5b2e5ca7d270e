/*
 * Holds the detail of one sale good as plain mutable fields: an identifier, lists of prescription
 * info, combo sub-items and group price entries, plus a sale count and an inventory count.
 */
package com.obdator.nz.bookkeeping.ui.sale.moudle;

import com.lordavio.rsp.been.ComboGoodItem;
import com.lordavio.rsp.been.PrescriptionInfoData;
import com.lordavio.rsp.been.StockData;

import java.util.List;

public class SaleGoodsDetail {
    private  String mid;
    private List<PrescriptionInfoData> nz_baikeData;
    /**
     * Each list stays null until its setter is called; no getter substitutes an empty list.
     */
    private List<ComboGoodItem> comboGoodItem;
    /**
     * The sale count is a double while inventoryCount is kept as a String, so a caller comparing
     * the two must parse the inventory value first.
     */
    private double    saleCount;
    private String    inventoryCount;
    private List<StockData.GoodsMoneyGroupBean> goodsMoneyGroup;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public List<PrescriptionInfoData> getNz_baikeData() {
        return nz_baikeData;
    }

    public void setNz_baikeData(List<PrescriptionInfoData> nz_baikeData) {
        this.nz_baikeData = nz_baikeData;
    }

    public List<ComboGoodItem> getComboGoodItem() {
        return comboGoodItem;
    }

    public void setComboGoodItem(List<ComboGoodItem> comboGoodItem) {
        this.comboGoodItem = comboGoodItem;
    }

    public double getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(double saleCount) {
        this.saleCount = saleCount;
    }

    public String getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(String inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public List<StockData.GoodsMoneyGroupBean> getGoodsMoneyGroup() {
        return goodsMoneyGroup;
    }

    public void setGoodsMoneyGroup(List<StockData.GoodsMoneyGroupBean> goodsMoneyGroup) {
        this.goodsMoneyGroup = goodsMoneyGroup;
    }
}
