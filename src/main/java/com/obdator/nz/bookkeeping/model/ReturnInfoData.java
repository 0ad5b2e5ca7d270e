/*
 * Holds the data of one return order as fields with getters and setters; it is Serializable, and
 * nothing here validates a value or derives one from another.
 */
package com.obdator.nz.bookkeeping.model;

import java.io.Serializable;

public class ReturnInfoData implements Serializable {

    /**
     * id:退货单ID
     oddNumber:单号
     returnGoodsTime:退货时间
     returnGoodsCount:退货数量
     returnGoodsPrice:退货金额
     */
    private String id;
    private String oddNumber;
    private String memo;
    private String returnGoodsTime;
    /**
     * A boxed Double, so the count is null until it is set and getReturnGoodsCount can return
     * null; unboxing that result into a double then throws NullPointerException.
     */
    private Double returnGoodsCount;
    /**
     * A primitive double, unlike the count above: it is 0.0 when never set, so an unset amount
     * cannot be told apart from a real zero.
     */
    private double returnGoodsPrice;
    /**
     * returnTo and returnToId are set independently, and nothing here keeps the name and the id
     * matching.
     */
    private String returnTo;
    private String returnToId;
    private String proEntName;
    /**
     * A free String; no set of allowed values is checked.
     */
    private String returnType;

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
}
