/*
 * Gathers everything needed to print one receipt: sale and client details, goods lists, settlement
 * amounts, print and signature flags, and a separate group of recharge fields. It has no logic of
 * its own. The fields are set one by one through setters and read back by getters, and any field
 * that is not set keeps the Java default: null for objects, 0 for numbers and false for flags.
 */
package com.obdator.nz.bookkeeping.ui.model;

import com.lordavio.rsp.been.GoodData;
import com.lordavio.rsp.been.RspArearsList;
import com.lordavio.rsp.been.RspClientList;
import com.lordavio.rsp.been.RspSalesDetailList;
import com.lordavio.rsp.been.StockData;

import java.io.Serializable;
import java.util.List;

/**
 * For Java serialization to succeed, every non-null referenced object (client data, stock and
 * goods lists, arrears and sale-detail lists, user info) must be serializable too; otherwise
 * writing throws NotSerializableException.
 */
public class PrinterContent implements Serializable {

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }

    private String saleTime;

    private RspClientList.ClientData clientData;

    public RspClientList.ClientData getClientData() {
        return clientData;
    }

    public void setClientData(RspClientList.ClientData clientData) {
        this.clientData = clientData;
    }


    /**
     * The total quantity is a string, so the caller decides its formatting.
     */
    private String totleCount;//总数量

    public String getTotleCount() {
        return totleCount;
    }

    public void setTotleCount(String totleCount) {
        this.totleCount = totleCount;
    }

    //本次积分
    private int theIntefral;

    /**
     * Returns 0 when the points for this sale were never set.
     */
    public int getTheIntefral() {
        return theIntefral;
    }

    public void setTheIntefral(int theIntefral) {
        this.theIntefral = theIntefral;
    }

    /**
     * The setter stores the caller's list reference as it is, so later changes the caller makes to
     * that list show up here too.
     */
    private List<RspArearsList.ArrearsData> arrearsDataList;

    //结算详情
    private double original;//原价
    private double preferential_amount;//优惠金额
    private double receivable;//应收
    private double cashMoney;//现金支付
    private double prestoreMoney;//预存款支付
    /**
     * The settlement amounts above are doubles, while arrear and giveChange are strings, so a
     * printer formats the two groups differently.
     */
    private String arrear;//欠款支付
    private String giveChange;//找零
    /**
     * The meaning of each paymentType code is not defined in this class; payTypeName holds a
     * separate display name.
     */
    private int paymentType; //支付方式
    private String saleCode;
    private String ctbQrUrl; //热力充值二维码

    private List<StockData> saleLists;
    /**
     * saleId, saleCode and saleBarCode are independent strings, and none is derived from another
     * here.
     */
    private String saleId;

    public double getOriginal() {
        return original;
    }

    public void setOriginal(double original) {
        this.original = original;
    }

    public double getPreferential_amount() {
        return preferential_amount;
    }

    public void setPreferential_amount(double preferential_amount) {
        this.preferential_amount = preferential_amount;
    }

    public double getReceivable() {
        return receivable;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
    }

    public double getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(double cashMoney) {
        this.cashMoney = cashMoney;
    }

    public double getPrestoreMoney() {
        return prestoreMoney;
    }

    public void setPrestoreMoney(double prestoreMoney) {
        this.prestoreMoney = prestoreMoney;
    }

    public String getArrear() {
        return arrear;
    }

    public void setArrear(String arrear) {
        this.arrear = arrear;
    }

    public String getGiveChange() {
        return giveChange;
    }

    public void setGiveChange(String giveChange) {
        this.giveChange = giveChange;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getSaleCode() {
        return saleCode;
    }

    public void setSaleCode(String saleCode) {
        this.saleCode = saleCode;
    }

    public List<StockData> getSaleLists() {
        return saleLists;
    }

    public void setSaleLists(List<StockData> saleLists) {
        this.saleLists = saleLists;
    }


    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }


    /**
     * The printType codes are not defined here; an unset value is 0.
     */
    private int printType; //打印类型

    private String cropName;
    private String cropArea;

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropArea() {
        return cropArea;
    }

    public void setCropArea(String cropArea) {
        this.cropArea = cropArea;
    }

    /**
     * goodLists (GoodData) is kept apart from saleLists (StockData), and both can be set on the
     * same instance.
     */
    private List<GoodData> goodLists;

    private com.lordavio.rsp.been.UserInfo userInfo;

    public List<GoodData> getGoodLists() {
        return goodLists;
    }

    public void setGoodLists(List<GoodData> goodLists) {
        this.goodLists = goodLists;
    }

    public com.lordavio.rsp.been.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(com.lordavio.rsp.been.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    //该订单是否包含货源区商品
    private boolean isPrintPackGood;

    /**
     * The field is named isPrintPackGood, but the bean accessors are isPrintPackGood and
     * setPrintPackGood, so the property is printPackGood.
     */
    public boolean isPrintPackGood() {
        return isPrintPackGood;
    }

    public void setPrintPackGood(boolean printPackGood) {
        isPrintPackGood = printPackGood;
    }


    private boolean printIdCard;

    public boolean isPrintIdCard() {
        return printIdCard;
    }

    public void setPrintIdCard(boolean printIdCard) {
        this.printIdCard = printIdCard;
    }

    //签字开关
    private boolean signatureSwitch;

    public boolean isSignatureSwitch() {
        return signatureSwitch;
    }

    public void setSignatureSwitch(boolean signatureSwitch) {
        this.signatureSwitch = signatureSwitch;
    }

    //客户签字路径
    private String clientSignaturePath;

    /**
     * Only the path string is stored; nothing here checks that a file exists there.
     */
    public String getClientSignaturePath() {
        return clientSignaturePath;
    }

    public void setClientSignaturePath(String clientSignaturePath) {
        this.clientSignaturePath = clientSignaturePath;
    }

    private String payTypeName;

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    private boolean isOpenDelieveryCode;

    /**
     * Same naming pattern as isPrintPackGood: the property name for bean tools is
     * openDelieveryCode.
     */
    public boolean isOpenDelieveryCode() {
        return isOpenDelieveryCode;
    }

    public void setOpenDelieveryCode(boolean openDelieveryCode) {
        isOpenDelieveryCode = openDelieveryCode;
    }

    private String saleBarCode;

    public String getSaleBarCode() {
        return saleBarCode;
    }

    public void setSaleBarCode(String saleBarCode) {
        this.saleBarCode = saleBarCode;
    }

    public List<RspArearsList.ArrearsData> getArrearsDataList() {
        return arrearsDataList;
    }

    public void setArrearsDataList(List<RspArearsList.ArrearsData> arrearsDataList) {
        this.arrearsDataList = arrearsDataList;
    }


    private List<RspSalesDetailList.SaleDetailData> saleDetailDataList;

    public List<RspSalesDetailList.SaleDetailData> getSaleDetailDataList() {
        return saleDetailDataList;
    }

    public void setSaleDetailDataList(List<RspSalesDetailList.SaleDetailData> saleDetailDataList) {
        this.saleDetailDataList = saleDetailDataList;
    }

    //优惠券优惠金额
    private double coupon_discount;

    //优惠券id
    private String couponId;

    /**
     * Defaults to 0.0, and couponId stays null when no coupon was applied.
     */
    public double getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(double coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }


    //VIP优惠(会员专属价)
    private double vipDiscount;

    /**
     * A primitive double, so an unset member discount reads as 0.0, the same as an explicit zero.
     */
    public double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getCtbQrUrl() {
        return ctbQrUrl;
    }

    public void setCtbQrUrl(String ctbQrUrl) {
        this.ctbQrUrl = ctbQrUrl;
    }

    private String rechargeTime;  //充值时间
    private String rechargeNo;  //账号
    private String rechargeMoney;  //充值金额
    private String payMoney;  //应付金额
    private int rechargeType;  //充值类型
    private String rechargeArea;  //供热地址
    private String rechargePowerLine; //余额
    private String remarks;  //备注
    private String payer;  //付款人

    //电费充值补差打印
    private boolean isSupplement;

    /**
     * Except for rechargeType (an int), the recharge fields are strings and are stored without
     * parsing.
     */
    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public String getRechargeNo() {
        return rechargeNo;
    }

    public void setRechargeNo(String rechargeNo) {
        this.rechargeNo = rechargeNo;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getRechargeArea() {
        return rechargeArea;
    }

    public void setRechargeArea(String rechargeArea) {
        this.rechargeArea = rechargeArea;
    }

    public String getRechargePowerLine() {
        return rechargePowerLine;
    }

    public void setRechargePowerLine(String rechargePowerLine) {
        this.rechargePowerLine = rechargePowerLine;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    /**
     * Defaults to false unless setSupplement(true) is called.
     */
    public boolean isSupplement() {
        return isSupplement;
    }

    public void setSupplement(boolean supplement) {
        isSupplement = supplement;
    }
}
