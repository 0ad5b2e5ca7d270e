/*
 * Holds one goods-return record as a serializable bean with plain getters and setters, storing
 * each value as given with no checks. Most fields are strings; the count and the price are
 * numeric.
 */
package com.obdator.nz.bookkeeping.ui.model;

import java.io.Serializable;

public class ReturnInfoData implements Serializable {

    private String id;
    private String oddNumber;
    private String memo;
    private String returnGoodsTime;
    /**
     * The count is a boxed Double, so it is null until set, and unboxing that null into a double
     * throws NullPointerException; the price below is a primitive and reads as 0.0 instead.
     */
    private Double returnGoodsCount;
    private double returnGoodsPrice;
    private String returnTo;
    /**
     * returnTo and returnToId are separate strings, and nothing here keeps them consistent.
     */
    private String returnToId;
    private String proEntName;
    private String payName;
    private String returnType;

    /**
     * returnType is a free-form string whose allowed values are not defined in this class.
     */
    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOddNumber() {
        return oddNumber;
    }

    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getReturnGoodsTime() {
        return returnGoodsTime;
    }

    public void setReturnGoodsTime(String returnGoodsTime) {
        this.returnGoodsTime = returnGoodsTime;
    }

    public Double getReturnGoodsCount() {
        return returnGoodsCount;
    }

    public void setReturnGoodsCount(Double returnGoodsCount) {
        this.returnGoodsCount = returnGoodsCount;
    }

    public double getReturnGoodsPrice() {
        return returnGoodsPrice;
    }

    public void setReturnGoodsPrice(double returnGoodsPrice) {
        this.returnGoodsPrice = returnGoodsPrice;
    }

    public String getReturnTo() {
        return returnTo;
    }

    public void setReturnTo(String returnTo) {
        this.returnTo = returnTo;
    }

    public String getReturnToId() {
        return returnToId;
    }

    public void setReturnToId(String returnToId) {
        this.returnToId = returnToId;
    }

    public String getProEntName() {
        return proEntName;
    }

    public void setProEntName(String proEntName) {
        this.proEntName = proEntName;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
