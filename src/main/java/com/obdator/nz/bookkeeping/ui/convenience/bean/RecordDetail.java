package com.obdator.nz.bookkeeping.ui.convenience.bean;

import java.math.BigDecimal;

/**
 * One recharge record (phone, electricity, gas or water) as listed by the record screens.
 */
public class RecordDetail {
    private String createTime;
    private String cardNum;//户号
    private String mobile;//手机号
    private String areaName;
    private String payCompany;//缴费单位
    private String typeStr;//电力线路
    private String rechargeTypeStr;
    private String orderStateStr;
    private String remark;
    private String amount;//充值金额
    private BigDecimal money;//充值金额(话费)
    private BigDecimal orderAmount;//支付金额

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPayCompany() {
        return payCompany;
    }

    public void setPayCompany(String payCompany) {
        this.payCompany = payCompany;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getRechargeTypeStr() {
        return rechargeTypeStr;
    }

    public void setRechargeTypeStr(String rechargeTypeStr) {
        this.rechargeTypeStr = rechargeTypeStr;
    }

    public String getOrderStateStr() {
        return orderStateStr;
    }

    public void setOrderStateStr(String orderStateStr) {
        this.orderStateStr = orderStateStr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }
}
