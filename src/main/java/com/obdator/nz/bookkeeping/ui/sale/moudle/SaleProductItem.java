/*
 * Mutable record of one product line in a sale: inventory ID, a sale-unit flag, count, price and a
 * product data string.
 */
package com.obdator.nz.bookkeeping.ui.sale.moudle;

public class SaleProductItem {
    private String inventoryId ;

    /**
     * These fields are boxed types, so each is null until set, and unboxing an unset value throws
     * NullPointerException.
     */
    private Integer isSaleUnit ;
    private Double saleCount ;
    private Double salePrice ;
    private String productData ;

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public Integer getIsSaleUnit() {
        return isSaleUnit;
    }

    public void setIsSaleUnit(Integer isSaleUnit) {
        this.isSaleUnit = isSaleUnit;
    }

    public Double getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(Double saleCount) {
        this.saleCount = saleCount;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }

    public String getProductData() {
        return productData;
    }

    public void setProductData(String productData) {
        this.productData = productData;
    }
}
