/*
 * Carries one paged response of sale-detail rows: a RspState status, a List of SaleDetailData rows
 * and a RspPagger pagger. Each accessor stores or returns its value unchanged, with no checks and
 * no defaults. Every row is an instance of the non-static inner class, so each one is tied to an
 * enclosing RspSalesDetailList. Callers fill the fields one by one and may leave any of them null.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class
 * structure. Adding, removing or retyping a field here or in SaleDetailData changes that value,
 * and streams written before the change then fail to deserialize with InvalidClassException.
 */
public class RspSalesDetailList implements Serializable {

    private RspState status;
    private List<SaleDetailData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing rows through the result
     * changes this response. It stays null until setData is called.
     */
    public List<SaleDetailData> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getData.
     */
    public void setData(List<SaleDetailData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }


    /**
     * Non-static inner class: each instance holds a reference to an enclosing RspSalesDetailList,
     * so direct construction needs outerInstance.new SaleDetailData(). Like its outer class it
     * implements Serializable.
     */
    public class SaleDetailData implements Serializable {

        /**
         * Reference fields start as null, and numeric and boolean fields start as 0, 0.0 or false.
         * Nothing here tells an unset number apart from a real zero.
         */
        private String detailId;
        private String saleId;
        private String productName;
        private String productCode;
        /**
         * saleCount is a double while canReturnCount is an int, so a quantity such as 2.5 fits
         * here but would have to be truncated or rounded to go into canReturnCount.
         */
        private double saleCount;
        private int canReturnCount;
        private String saleCountTransform;
        private String priceUnit;
        /**
         * salePrice and saleAmountMoney are doubles and use binary floating point, so 0.1 + 0.2
         * evaluates to 0.30000000000000004 rather than 0.3.
         */
        private double salePrice;
        private double saleAmountMoney;
        /**
         * JavaBeans introspection names this property saleUnit, taken from isSaleUnit() and
         * setSaleUnit(boolean), even though the field itself is named isSaleUnit.
         */
        private boolean isSaleUnit;
        private String inventoryUnit;

        private String saleUnitName;
        private double goodsSalePrice;
        private String packSpec;
        private String produceDate;
        private String proEntName;
        private String productRegNum;
        private String goodCategory;
        /**
         * Holds whatever list the caller passes in. The getter and setter keep the underscore, so
         * the bean property name is nz_baikeData.
         */
        private List<PrescriptionInfoData> nz_baikeData;
        private int inventoryToSale;
        private List<ComboGoodItem> comboGoodItem;
        private String goodId;
        /**
         * goodType is a primitive int, so an unset type reads as 0.
         */
        private int goodType;
        private String storeName;

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public int getGoodType() {
            return goodType;
        }

        public void setGoodType(int goodType) {
            this.goodType = goodType;
        }

        public List<ComboGoodItem> getComboGoodItem() {
            return comboGoodItem;
        }

        public void setComboGoodItem(List<ComboGoodItem> comboGoodItem) {
            this.comboGoodItem = comboGoodItem;
        }

        public int getCanReturnCount() {
            return canReturnCount;
        }

        public void setCanReturnCount(int canReturnCount) {
            this.canReturnCount = canReturnCount;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public String getSaleId() {
            return saleId;
        }

        public void setSaleId(String saleId) {
            this.saleId = saleId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public double getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(double saleCount) {
            this.saleCount = saleCount;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public double getSaleAmountMoney() {
            return saleAmountMoney;
        }

        public void setSaleAmountMoney(double saleAmountMoney) {
            this.saleAmountMoney = saleAmountMoney;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public String getPackSpec() {
            return packSpec;
        }

        public void setPackSpec(String packSpec) {
            this.packSpec = packSpec;
        }

        public String getProduceDate() {
            return produceDate;
        }

        public void setProduceDate(String produceDate) {
            this.produceDate = produceDate;
        }

        public String getProEntName() {
            return proEntName;
        }

        public void setProEntName(String proEntName) {
            this.proEntName = proEntName;
        }

        public String getSaleUnitName() {
            return saleUnitName;
        }

        public void setSaleUnitName(String saleUnitName) {
            this.saleUnitName = saleUnitName;
        }

        public double getGoodsSalePrice() {
            return goodsSalePrice;
        }

        public void setGoodsSalePrice(double goodsSalePrice) {
            this.goodsSalePrice = goodsSalePrice;
        }

        public String getSaleCountTransform() {
            return saleCountTransform;
        }

        public void setSaleCountTransform(String saleCountTransform) {
            this.saleCountTransform = saleCountTransform;
        }

        public boolean isSaleUnit() {
            return isSaleUnit;
        }

        public void setSaleUnit(boolean saleUnit) {
            isSaleUnit = saleUnit;
        }

        public String getProductRegNum() {
            return productRegNum;
        }

        public void setProductRegNum(String productRegNum) {
            this.productRegNum = productRegNum;
        }

        public String getGoodCategory() {
            return goodCategory;
        }

        public void setGoodCategory(String goodCategory) {
            this.goodCategory = goodCategory;
        }

        public String getInventoryUnit() {
            return inventoryUnit;
        }

        public void setInventoryUnit(String inventoryUnit) {
            this.inventoryUnit = inventoryUnit;
        }

        public List<PrescriptionInfoData> getNz_baikeData() {
            return nz_baikeData;
        }

        public void setNz_baikeData(List<PrescriptionInfoData> nz_baikeData) {
            this.nz_baikeData = nz_baikeData;
        }

        public int getInventoryToSale() {
            return inventoryToSale;
        }

        public void setInventoryToSale(int inventoryToSale) {
            this.inventoryToSale = inventoryToSale;
        }

    }

}
