/*
 * Carries one sale-order detail line that can be returned or exchanged: sale and detail ids,
 * product data, sale quantity, prices, unit, pack spec, production date, producer and sale unit
 * names, plus return quantity, amount and type, a returnable count and a temporary return amount.
 * Each member is a plain field behind a getter and setter, and nothing here computes one value
 * from another or checks one against another.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

public class AddReturnSaleData implements Serializable {

    /**
     * saleId	String	YES	销售单Id，唯一标识
     * detailId	String	YES	销售单明细Id，唯一标识
     * productName	String	YES	品种名
     * productCode	String	YES	商品编码
     * saleCount	Double	YES	数量
     * salePrice	Double	YES	销售单价
     * saleAmountMoney	Double	YES	单价
     * priceUnit	String	YES	单位
     * packSpec	String	YES	包装规格
     * produceDate	String	YES	生产日期
     * return(returnNum)	int	YES	退货数量
     * return(returnAmount)	double	YES	退货金额
     * return(returnType)	int	YES	退货类型 1 换货 2 退货
     * <p>
     * // 新增自定义
     * goodsSalePrice 商品售价（销售成品时用）
     */
    private double goodsSalePrice;

    private String saleId;
    private String detailId;
    private String productName;
    private String productCode;
    private double saleCount;
    private double salePrice;
    private double saleAmountMoney;
    private String priceUnit;
    private String packSpec;
    private String produceDate;
    private String proEntName;
    private String saleUnitName;
    /**
     * ReturnNum is an int while saleCount is a double, so a fractional sale quantity such as 2.5
     * cannot be returned as given; any conversion into this field has to drop or round the
     * fraction.
     */
    private int ReturnNum;
    private double ReturnAmount;
    /**
     * Defaults to 0, which matches neither type code listed in the class comment, so an object
     * whose type was never set carries neither an exchange nor a return code.
     */
    private int ReturnType;
    /**
     * The setters keep no link between canReturnCount and ReturnNum; a return quantity above the
     * returnable count, or a negative one, is stored as given.
     */
    private int canReturnCount;
    /**
     * tmpReturnAmount lives beside ReturnAmount and changes only through its own setter.
     */
    private double tmpReturnAmount;
    public double getTmpReturnAmount() {
        return tmpReturnAmount;
    }

    public void setTmpReturnAmount(double tmpReturnAmount) {
        this.tmpReturnAmount = tmpReturnAmount;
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

    public int getReturnNum() {
        return ReturnNum;
    }

    /**
     * Stores into the capitalised field ReturnNum; the accessor pair exposes it as returnNum,
     * while code reading fields by name sees ReturnNum, as with ReturnAmount and ReturnType.
     */
    public void setReturnNum(int returnNum) {
        ReturnNum = returnNum;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }

    public int getReturnType() {
        return ReturnType;
    }

    public void setReturnType(int returnType) {
        ReturnType = returnType;
    }
}
