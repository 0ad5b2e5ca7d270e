/*
 * Describes one sale record as a flat set of fields: amounts charged, received and owed, several
 * discount figures, integral fields, customer and contact details, delivery state, payment type
 * and a carry-over flag. SaleRecordData in RspSalesList holds a List of these in its detail field.
 * Amounts are split between double and BigDecimal, and counts appear as int, Integer, String and
 * BigDecimal, so values must be converted explicitly before they are combined. Accessors store and
 * return values unchanged, and toString prints only part of the record.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Changing any
 * field changes that value, and instances serialized earlier then fail with InvalidClassException.
 */
public class SaleRecordListData implements Serializable {
    private String id;
    private String oddNumber;
    /**
     * receivable and officialReceipts are doubles in binary floating point, so 1.1 * 3 gives
     * 3.3000000000000003. Unset values read as 0.0.
     */
    private double receivable;
    private double officialReceipts;
    private String saleDate;
    private String customerName;
    private String operaterName;
    /**
     * isDelivery and deliveryState are ints with no allowed range enforced here; unset values read
     * as 0.
     */
    private int isDelivery;
    private int deliveryState;   //物流状态
    private double preferential;
    /**
     * saleCount is a String, while canReturnCount is an int and refundedCount a BigDecimal.
     * Comparing them needs parsing first, for example new BigDecimal(saleCount), which throws
     * NumberFormatException on non-numeric text.
     */
    private String saleCount;
    private int canReturnCount;
    /**
     * isIntegral and saleIntegral are Integer wrappers and may be null, whereas integralTotalNum
     * is a primitive int that reads 0 when unset. Unboxing a null wrapper throws
     * NullPointerException.
     */
    private Integer isIntegral;
    private int integralTotalNum;   //整单积分
    private String customerCode;
    private Integer saleIntegral;
    /**
     * The bean property name is prescription, taken from isPrescription() and
     * setPrescription(boolean).
     */
    private boolean isPrescription;   //处方
    private String cropArea;    //产地
    private String cropName;    //品名
    private double saleAmountMoney;
    private double salePrice;
    private int paymentType;       //支付类型
    private double arrears;
    private String membershipIdNum;
    /**
     * prePayment, cashMoney, prestoreMoney and refundedCount are BigDecimal and null when unset,
     * while the double amounts read 0.0. Adding a double to one of them needs
     * BigDecimal.valueOf(doubleValue) first, and a null BigDecimal throws NullPointerException on
     * add.
     */
    private BigDecimal prePayment;
    private String address;
    private String tel;
    private String cardId;
    private BigDecimal cashMoney;    //已收金额
    private BigDecimal prestoreMoney;    //储值卡
    /**
     * couponPreferential, customerPreferential and memberPreferential are doubles, separate from
     * preferential. Nothing here keeps them consistent with one another or with receivable.
     */
    private double couponPreferential;//优惠券
    private double customerPreferential;//会员专享
    private int useCouponStatus;//会员专享券
    private double memberPreferential;//会员优惠
    private String payTypeName;
    /**
     * A nullable Integer, unlike the primitive int flags isDelivery and useCouponStatus.
     */
    private Integer isAccountcarryover;//是否结转
    private String quickId;
    private BigDecimal refundedCount;//退货件数

    /**
     * The bean property name is del, taken from isDel() and setDel(boolean); the field defaults to
     * false.
     */
    private boolean isDel;

    public boolean isPrescription() {
        return isPrescription;
    }

    public void setPrescription(boolean prescription) {
        isPrescription = prescription;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public double getSaleAmountMoney() {
        return saleAmountMoney;
    }

    public void setSaleAmountMoney(double saleAmountMoney) {
        this.saleAmountMoney = saleAmountMoney;
    }

    /**
     * Returns the raw text exactly as stored, with no numeric parsing.
     */
    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public int getCanReturnCount() {
        return canReturnCount;
    }

    public void setCanReturnCount(int canReturnCount) {
        this.canReturnCount = canReturnCount;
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

    public double getReceivable() {
        return receivable;
    }

    public void setReceivable(double receivable) {
        this.receivable = receivable;
    }

    public double getOfficialReceipts() {
        return officialReceipts;
    }

    public void setOfficialReceipts(double officialReceipts) {
        this.officialReceipts = officialReceipts;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getOperaterName() {
        return operaterName;
    }

    public void setOperaterName(String operaterName) {
        this.operaterName = operaterName;
    }

    public int getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }

    public int getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(int deliveryState) {
        this.deliveryState = deliveryState;
    }

    public double getPreferential() {
        return preferential;
    }

    public void setPreferential(double preferential) {
        this.preferential = preferential;
    }

    /**
     * May return null, so assigning the result to an int throws NullPointerException.
     */
    public Integer getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(Integer isIntegral) {
        this.isIntegral = isIntegral;
    }

    public int getIntegralTotalNum() {
        return integralTotalNum;
    }

    public void setIntegralTotalNum(int integralTotalNum) {
        this.integralTotalNum = integralTotalNum;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getCropArea() {
        return cropArea;
    }

    public void setCropArea(String cropArea) {
        this.cropArea = cropArea;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public Integer getSaleIntegral() {
        return saleIntegral;
    }

    public void setSaleIntegral(Integer saleIntegral) {
        this.saleIntegral = saleIntegral;
    }

    public double getArrears() {
        return arrears;
    }

    public void setArrears(double arrears) {
        this.arrears = arrears;
    }

    public String getMembershipIdNum() {
        return membershipIdNum;
    }

    public void setMembershipIdNum(String membershipIdNum) {
        this.membershipIdNum = membershipIdNum;
    }

    public BigDecimal getPrePayment() {
        return prePayment;
    }

    public void setPrePayment(BigDecimal prePayment) {
        this.prePayment = prePayment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public BigDecimal getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(BigDecimal cashMoney) {
        this.cashMoney = cashMoney;
    }

    public BigDecimal getPrestoreMoney() {
        return prestoreMoney;
    }

    public void setPrestoreMoney(BigDecimal prestoreMoney) {
        this.prestoreMoney = prestoreMoney;
    }

    public double getCouponPreferential() {
        return couponPreferential;
    }

    public void setCouponPreferential(double couponPreferential) {
        this.couponPreferential = couponPreferential;
    }

    public double getCustomerPreferential() {
        return customerPreferential;
    }

    public void setCustomerPreferential(double customerPreferential) {
        this.customerPreferential = customerPreferential;
    }

    /**
     * A primitive int, so an unset status reads as 0.
     */
    public int getUseCouponStatus() {
        return useCouponStatus;
    }

    public void setUseCouponStatus(int useCouponStatus) {
        this.useCouponStatus = useCouponStatus;
    }

    public double getMemberPreferential() {
        return memberPreferential;
    }

    public void setMemberPreferential(double memberPreferential) {
        this.memberPreferential = memberPreferential;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    /**
     * Returns null when never set, the same as getIsIntegral.
     */
    public Integer getIsAccountcarryover() {
        return isAccountcarryover;
    }

    public void setIsAccountcarryover(Integer isAccountcarryover) {
        this.isAccountcarryover = isAccountcarryover;
    }

    public String getQuickId() {
        return quickId;
    }

    public void setQuickId(String quickId) {
        this.quickId = quickId;
    }

    public BigDecimal getRefundedCount() {
        return refundedCount;
    }

    public void setRefundedCount(BigDecimal refundedCount) {
        this.refundedCount = refundedCount;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    /**
     * Prints 18 of the 39 fields under the label SaleData, in an order that differs from the
     * declarations. Amounts such as saleAmountMoney, salePrice, arrears and every BigDecimal field
     * are left out, as are tel, address and cardId. String fields are wrapped in single quotes, so
     * a null id prints as id='null'. For example, with only id S1 and receivable 12.5 set, it
     * prints SaleData{id='S1', oddNumber='null', receivable=12.5, officialReceipts=0.0, ...}.
     */
    @Override
    public String toString() {
        return "SaleData{" +
                "id='" + id + '\'' +
                ", oddNumber='" + oddNumber + '\'' +
                ", receivable=" + receivable +
                ", officialReceipts=" + officialReceipts +
                ", saleDate='" + saleDate + '\'' +
                ", customerName='" + customerName + '\'' +
                ", operaterName='" + operaterName + '\'' +
                ", isDelivery=" + isDelivery +
                ", deliveryState=" + deliveryState +
                ", preferential=" + preferential +
                ", canReturnCount=" + canReturnCount +
                ", isIntegral=" + isIntegral +
                ", integralTotalNum=" + integralTotalNum +
                ", paymentType=" + paymentType +
                ", isPrescription=" + isPrescription +
                ", cropArea='" + cropArea + '\'' +
                ", cropName='" + cropName + '\'' +
                ", saleIntegral=" + saleIntegral +
                '}';
    }
}
