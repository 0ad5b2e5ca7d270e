/*
 * Describes one goods item for sale and purchase: ids, product record, name, pack spec, minimum
 * net weight, code, three unit records with two integer conversion factors, prices, creation time,
 * count, bill number, production date, category, flags, a money-group list, the producing
 * enterprise and a stop-sale status. Members are plain fields behind getters and setters, and none
 * is computed from another. Only count has a non-default starting value.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable, an instance written with Java serialization also writes any non-null
 * product, unit records and goodsMoneyGroup entries, so their types must be serializable as well
 * or the write fails.
 */
public class GoodData implements Serializable {
    private String id;

    private RspProducts.ProductData product;
    private String goodsName;
    private String packSpec;
    private String minNetWt;
    private String code;
    /**
     * Purchasing, inventory and sale units are three separate BaseData references; each can be
     * null independently until set.
     */
    private BaseData purchasingUnit;
    private BaseData inventoryUnit;
    private BaseData saleUnit;
    /**
     * Both conversion factors are ints starting at 0, so a fractional ratio such as 2.5 cannot be
     * stored, and both read 0 until set.
     */
    private int purchasingToInventory;
    private int inventoryToSale;
    /**
     * The field is named isPreventCh, but the accessors isPreventCh and setPreventCh follow
     * boolean bean naming, so the property they expose is preventCh; isIntegral and isCheck work
     * the same way.
     */
    private boolean isPreventCh;

    private double salePrice;
    private double movingAveragePrice;
    private String createTime;

    private String reportedUnit;
    /**
     * Starts at 1.0 rather than 0, so a newly built GoodData already counts one unit until
     * setCount replaces it.
     */
    private double count = 1.000000;
    private double purchasePrice;
    private String priceUnit;
    private String billNum;
    private String produceDate;
    private String typeCode;
    private String category;
    private boolean isIntegral;
    private boolean isCheck;
    /**
     * purchasePrice1 is a separate value from purchasePrice; setting one leaves the other
     * unchanged.
     */
    private double purchasePrice1;
    /**
     * getGoodsMoneyGroup returns the stored list itself rather than a copy, so edits through it
     * change this item; it is null until set.
     */
    private List<StockData.GoodsMoneyGroupBean> goodsMoneyGroup;
    private boolean restrictBuyPes;
    private String enterprise;
    //重点品种停售标志,0表示不停止,1表示停止。为1的时候，拒绝销售
    private int  stopSaleStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RspProducts.ProductData getProduct() {
        return product;
    }

    public void setProduct(RspProducts.ProductData product) {
        this.product = product;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPackSpec() {
        return packSpec;
    }

    public void setPackSpec(String packSpec) {
        this.packSpec = packSpec;
    }

    public String getMinNetWt() {
        return minNetWt;
    }

    public void setMinNetWt(String minNetWt) {
        this.minNetWt = minNetWt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BaseData getPurchasingUnit() {
        return purchasingUnit;
    }

    public void setPurchasingUnit(BaseData purchasingUnit) {
        this.purchasingUnit = purchasingUnit;
    }

    public BaseData getInventoryUnit() {
        return inventoryUnit;
    }

    public void setInventoryUnit(BaseData inventoryUnit) {
        this.inventoryUnit = inventoryUnit;
    }

    public BaseData getSaleUnit() {
        return saleUnit;
    }

    public void setSaleUnit(BaseData saleUnit) {
        this.saleUnit = saleUnit;
    }

    public int getPurchasingToInventory() {
        return purchasingToInventory;
    }

    public void setPurchasingToInventory(int purchasingToInventory) {
        this.purchasingToInventory = purchasingToInventory;
    }

    public int getInventoryToSale() {
        return inventoryToSale;
    }

    public void setInventoryToSale(int inventoryToSale) {
        this.inventoryToSale = inventoryToSale;
    }

    public boolean isPreventCh() {
        return isPreventCh;
    }

    public void setPreventCh(boolean preventCh) {
        isPreventCh = preventCh;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getMovingAveragePrice() {
        return movingAveragePrice;
    }

    public void setMovingAveragePrice(double movingAveragePrice) {
        this.movingAveragePrice = movingAveragePrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReportedUnit() {
        return reportedUnit;
    }

    public void setReportedUnit(String reportedUnit) {
        this.reportedUnit = reportedUnit;
    }

    public double getCount() {
        return count;
    }

    /**
     * Replaces the initial 1.0; passing 0 or a negative number is stored as given.
     */
    public void setCount(double count) {
        this.count = count;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isIntegral() {
        return isIntegral;
    }

    public void setIntegral(boolean integral) {
        isIntegral = integral;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public double getPurchasePrice1() {
        return purchasePrice1;
    }

    public void setPurchasePrice1(double purchasePrice1) {
        this.purchasePrice1 = purchasePrice1;
    }

    public List<StockData.GoodsMoneyGroupBean> getGoodsMoneyGroup() {
        return goodsMoneyGroup;
    }

    public void setGoodsMoneyGroup(List<StockData.GoodsMoneyGroupBean> goodsMoneyGroup) {
        this.goodsMoneyGroup = goodsMoneyGroup;
    }

    public boolean isRestrictBuyPes() {
        return restrictBuyPes;
    }

    public void setRestrictBuyPes(boolean restrictBuyPes) {
        this.restrictBuyPes = restrictBuyPes;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public int getStopSaleStatus() {
        return stopSaleStatus;
    }

    public void setStopSaleStatus(int stopSaleStatus) {
        this.stopSaleStatus = stopSaleStatus;
    }
}
