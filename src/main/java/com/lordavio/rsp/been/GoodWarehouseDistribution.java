/*
 * Records how much of one goods item sits in one store: store id and name, goods id, inventory id,
 * a numeric inventory count, a store type, an inventory number string and the sale unit name, each
 * behind a plain getter and setter.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

public class GoodWarehouseDistribution implements Serializable {
    private String storeId;
    private String storeName;
    private String goodsId;
    private String inventoryId;
    /**
     * inventoryCount, a double, and inventoryNum, a String, are independent fields; setting one
     * does not update the other.
     */
    private double inventoryCount;
    /**
     * storeType is a bare int starting at 0, and nothing here limits it to particular values.
     */
    private int storeType;
    private String inventoryNum;
    private String saleUnitName;
    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public double getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(double inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public String getInventoryNum() {
        return inventoryNum;
    }

    public void setInventoryNum(String inventoryNum) {
        this.inventoryNum = inventoryNum;
    }

    public String getSaleUnitName() {
        return saleUnitName;
    }

    public void setSaleUnitName(String saleUnitName) {
        this.saleUnitName = saleUnitName;
    }
}
