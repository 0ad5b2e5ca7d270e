/*
 * Holds the details of a new customer as a serializable bean, with one getter and one setter per
 * field, so the whole record can pass through Java serialization as a single object. The setters
 * store values exactly as given, with no checks or conversion, and the getters return them
 * unchanged. toString builds a single-line text of the fields for logging.
 */
package com.obdator.nz.bookkeeping.ui.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change can no longer be read back.
 */
public class AddCustomerInfo implements Serializable{

    private String customerName;
    private String areaId;
    private String areaName;
    private String address;
    /**
     * Money-like values such as prePayment, arrears, amountCredit and preferentialQuota are kept
     * as strings, so any parsing, validation or rounding is left to the code that reads them.
     */
    private String prePayment;
    /**
     * The creation date is a plain string, so its format is whatever the caller puts in; nothing
     * here parses or checks it.
     */
    private String cusCreateDate;
    private String arrears;
    private String amountCredit;
    private String accountPeriod;
    private String preferentialQuota;
    private String membershipIdNum;
    private String integralTotalNum;
    private String membershipIndate;
    private String card;
    /**
     * sex is a primitive int, so a record whose sex was never set reads as 0, the same as one that
     * was set to 0.
     */
    private int sex;
    private String tel;
    /**
     * The plant and farmland data are each held as a single string, and this class does not parse
     * or split them.
     */
    private String farmerPlantsData;
    private String farmerFarmlandsData;
    private String memo;

    /**
     * Nothing here keeps areaName in step with areaId; setting one leaves the other as it was.
     */
    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrePayment() {
        return prePayment;
    }

    public void setPrePayment(String prePayment) {
        this.prePayment = prePayment;
    }

    public String getCusCreateDate() {
        return cusCreateDate;
    }

    public void setCusCreateDate(String cusCreateDate) {
        this.cusCreateDate = cusCreateDate;
    }

    public String getArrears() {
        return arrears;
    }

    public void setArrears(String arrears) {
        this.arrears = arrears;
    }

    public String getAmountCredit() {
        return amountCredit;
    }

    public void setAmountCredit(String amountCredit) {
        this.amountCredit = amountCredit;
    }

    public String getAccountPeriod() {
        return accountPeriod;
    }

    public void setAccountPeriod(String accountPeriod) {
        this.accountPeriod = accountPeriod;
    }

    public String getPreferentialQuota() {
        return preferentialQuota;
    }

    public void setPreferentialQuota(String preferentialQuota) {
        this.preferentialQuota = preferentialQuota;
    }

    public String getMembershipIdNum() {
        return membershipIdNum;
    }

    public void setMembershipIdNum(String membershipIdNum) {
        this.membershipIdNum = membershipIdNum;
    }

    public String getIntegralTotalNum() {
        return integralTotalNum;
    }

    public void setIntegralTotalNum(String integralTotalNum) {
        this.integralTotalNum = integralTotalNum;
    }

    public String getMembershipIndate() {
        return membershipIndate;
    }

    public void setMembershipIndate(String membershipIndate) {
        this.membershipIndate = membershipIndate;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFarmerPlantsData() {
        return farmerPlantsData;
    }

    public void setFarmerPlantsData(String farmerPlantsData) {
        this.farmerPlantsData = farmerPlantsData;
    }

    public String getFarmerFarmlandsData() {
        return farmerFarmlandsData;
    }

    public void setFarmerFarmlandsData(String farmerFarmlandsData) {
        this.farmerFarmlandsData = farmerFarmlandsData;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Lists every field except areaName, and wraps sex in quotes like the strings, so sex 1 prints
     * as sex='1'. A null field prints as the text null.
     */
    @Override
    public String toString() {
        return "AddCustomerInfo{" +
                "customerName='" + customerName + '\'' +
                ", areaId='" + areaId + '\'' +
                ", address='" + address + '\'' +
                ", prePayment='" + prePayment + '\'' +
                ", cusCreateDate='" + cusCreateDate + '\'' +
                ", arrears='" + arrears + '\'' +
                ", amountCredit='" + amountCredit + '\'' +
                ", accountPeriod='" + accountPeriod + '\'' +
                ", preferentialQuota='" + preferentialQuota + '\'' +
                ", membershipIdNum='" + membershipIdNum + '\'' +
                ", integralTotalNum='" + integralTotalNum + '\'' +
                ", membershipIndate='" + membershipIndate + '\'' +
                ", card='" + card + '\'' +
                ", sex='" + sex + '\'' +
                ", tel='" + tel + '\'' +
                ", farmerPlantsData='" + farmerPlantsData + '\'' +
                ", farmerFarmlandsData='" + farmerFarmlandsData + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
