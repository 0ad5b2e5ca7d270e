/*
 * Carries one product line of an inventory return: product and detail ids, name, code, sale price,
 * spec, supplier name, current stock, return quantity, return amount, a return type string, a
 * supplier record and a temporary return price. Every member is a plain field with a getter and
 * setter that store or return the value as given, with no checks and no field derived from
 * another. Numbers start at 0.0 and references at null until set.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * Because the class is Serializable, writing an instance with Java serialization also writes a
 * non-null supplierData, so that object's type must be serializable too or the write fails with
 * NotSerializableException.
 */
public class AddReturnInventData implements Serializable {
    /**
     * 产品Id,唯一标识
     */
    private String mid;
    /**
     * 明细Id,唯一标识
     */
    private String did;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 产品编码
     */
    private String productCode;
    /**
     * 产品售价
     */
    private double salePrice;
    /**
     * 产品规格
     */
    private String guiGe;
    /**
     * 供应商
     */
    private String supplier;
    /**
     * 当前库存
     */
    private double inventoryCount;
    /**
     * 退货数量
     */
    private double ReturnNum;
    /**
     * 退货金额
     */
    private double ReturnAmount;
    //退货类型
    private String ReturnType;
    private RspSuppliersList.DataBean.SupplyListBean supplierData;
    /**
     * tmpReturnPrice is kept apart from ReturnAmount; setting either one leaves the other
     * unchanged.
     */
    private double tmpReturnPrice;

    public double getTmpReturnPrice() {
        return tmpReturnPrice;
    }

    public void setTmpReturnPrice(double tmpReturnPrice) {
        this.tmpReturnPrice = tmpReturnPrice;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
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

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double   salePrice) {
        this.salePrice = salePrice;
    }

    public String getGuiGe() {
        return guiGe;
    }

    public void setGuiGe(String guiGe) {
        this.guiGe = guiGe;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public double getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(double inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public double getReturnNum() {
        return ReturnNum;
    }

    /**
     * The field is named ReturnNum with a capital letter while this getter and setter expose the
     * bean property returnNum, so code that reads fields by name sees the capitalised form.
     */
    public void setReturnNum(double returnNum) {
        ReturnNum = returnNum;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }

    public String getReturnType() {
        return ReturnType;
    }

    public void setReturnType(String returnType) {
        ReturnType = returnType;
    }

    public RspSuppliersList.DataBean.SupplyListBean getSupplierData() {
        return supplierData;
    }

    public void setSupplierData(RspSuppliersList.DataBean.SupplyListBean supplierData) {
        this.supplierData = supplierData;
    }
}
