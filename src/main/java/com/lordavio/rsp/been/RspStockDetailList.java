/*
 * Carries one paged response of stock-detail rows: a RspState status, a List of StockDetailData
 * rows and a RspPagger pagger. Each row is an instance of a non-static inner class, bound to an
 * enclosing RspStockDetailList. A row holds descriptive strings and double purchase figures for
 * one item. Accessors only store and return references, with no validation.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspStockDetailList implements Serializable {

    private RspState status;
    private List<StockDetailData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this response. It
     * is null until setData is called.
     */
    public List<StockDetailData> getData() {
        return data;
    }

    public void setData(List<StockDetailData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }


    /**
     * Construction needs an enclosing instance (outer.new StockDetailData()). Serializing a row
     * also serializes that RspStockDetailList through the row's reference to it.
     */
    public class StockDetailData implements Serializable {
        private String goodsName;
        private String packSpec;
        private String priceUnit;
        private String proEntName;
        /**
         * purchaseCount and purchasePrice are doubles that default to 0.0, so an unset count
         * cannot be told apart from a real zero.
         */
        private double purchaseCount;
        private int inventoryToSale;
        private double purchasePrice;

        /**
         * Two members share the name saleUnit: this String field, read by getSaleUnit, and the
         * boolean isSaleUnit, read by isSaleUnit(). Both setters are named setSaleUnit.
         */
        private String saleUnit;   //产品销售单位
        private boolean isSaleUnit;   //是否是销售单位
        private String purchseBatchNumber;
        private String storeName;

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

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public String getProEntName() {
            return proEntName;
        }

        public void setProEntName(String proEntName) {
            this.proEntName = proEntName;
        }

        public double getPurchaseCount() {
            return purchaseCount;
        }

        public void setPurchaseCount(double purchaseCount) {
            this.purchaseCount = purchaseCount;
        }

        public int getInventoryToSale() {
            return inventoryToSale;
        }

        public void setInventoryToSale(int inventoryToSale) {
            this.inventoryToSale = inventoryToSale;
        }

        public double getPurchasePrice() {
            return purchasePrice;
        }

        public void setPurchasePrice(double purchasePrice) {
            this.purchasePrice = purchasePrice;
        }

        public String getSaleUnit() {
            return saleUnit;
        }

        /**
         * This is the String overload. A literal call setSaleUnit(null) also resolves here,
         * because null matches String without any unboxing.
         */
        public void setSaleUnit(String saleUnit) {
            this.saleUnit = saleUnit;
        }

        public boolean isSaleUnit() {
            return isSaleUnit;
        }

        /**
         * This boolean overload sets isSaleUnit, not the String saleUnit. Passing a Boolean
         * variable selects it through unboxing, so a Boolean that holds null throws
         * NullPointerException.
         */
        public void setSaleUnit(boolean saleUnit) {
            isSaleUnit = saleUnit;
        }

        public String getPurchseBatchNumber() {
            return purchseBatchNumber;
        }

        public void setPurchseBatchNumber(String purchseBatchNumber) {
            this.purchseBatchNumber = purchseBatchNumber;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
}
