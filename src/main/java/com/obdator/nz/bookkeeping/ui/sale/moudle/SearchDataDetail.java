/*
 * Carries one product search result: names, units, category, registration number, a prescription
 * label and two integer codes, each set and read through plain accessors.
 */
package com.obdator.nz.bookkeeping.ui.sale.moudle;

public class SearchDataDetail {

    /**
     * inventoryUintName : 瓶
     * isPrescription : 处方药
     * mid : 78f227c037e5673d909688c6c1525aab
     * saleUintName : 瓶
     * goodType : 0
     * inventoryToSale : 1
     * productRegNum : 1
     * productName : 热毒消
     * categoryName : 中成药
     */

    private String inventoryUintName;
    /**
     * isPrescription is a String, not a boolean; the sample values above show it holding a text
     * label.
     */
    private String isPrescription;
    private String mid;
    private String saleUintName;
    /**
     * goodType and inventoryToSale are primitive ints, so they read as 0 when never set, which
     * cannot be told apart from a real 0.
     */
    private int goodType;
    private int inventoryToSale;
    /**
     * productRegNum is held as text even though the sample value is numeric, so leading zeros or
     * letters are kept.
     */
    private String productRegNum;
    private String productName;
    private String categoryName;

    public String getInventoryUintName() {
        return inventoryUintName;
    }

    public void setInventoryUintName(String inventoryUintName) {
        this.inventoryUintName = inventoryUintName;
    }

    public String getIsPrescription() {
        return isPrescription;
    }

    public void setIsPrescription(String isPrescription) {
        this.isPrescription = isPrescription;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSaleUintName() {
        return saleUintName;
    }

    public void setSaleUintName(String saleUintName) {
        this.saleUintName = saleUintName;
    }

    public int getGoodType() {
        return goodType;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public int getInventoryToSale() {
        return inventoryToSale;
    }

    public void setInventoryToSale(int inventoryToSale) {
        this.inventoryToSale = inventoryToSale;
    }

    public String getProductRegNum() {
        return productRegNum;
    }

    public void setProductRegNum(String productRegNum) {
        this.productRegNum = productRegNum;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
