/*
 * Holds one goods line of a sale return as a mutable, serializable bean. It carries the goods'
 * identity and prices, how much was bought, returned and is in stock, the warehouse, the orders
 * chosen for the return, and the related stock and sale record lists. Every field is private and
 * reached only through its getter and setter pair. No method validates, converts or cross-checks
 * values, so the caller must keep counts, prices and the two order fields consistent.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field makes earlier serialized instances unreadable. Writing an instance
 * also requires any non-null WarehousesData, StockRecordData and SaleRecordListData it holds to be
 * serializable themselves.
 */
public class SaleReturnData implements Serializable {
    private String goodCode;//商品本地条码,
    private String goodId;//商品id
    private String goodName;//商品名称,
    private String packSpec;//规格,
    private String proEntName;//生产企业,
    private double salePrice;//商品价格,
    /**
     * Quantities sold and returned are doubles, so fractional amounts pass through, unlike the int
     * counts declared further down.
     */
    private double returnsCount;//退货数量,
    private double returnsPrice;//退货价格,
    private String category;

    private double saleCount;//购买数量
    private double goodInventoryCount;//库存数量
    private double purchasePrice;//商品采购价(成本)
    /**
     * Defaults to 0 until set, which is neither of the two listed values, and nothing here rejects
     * other numbers.
     */
    private int returnType;//1，按单退货  2，单品退货
    private String saleUnitName;
    /**
     * These three counts are ints, so the caller must round or cut a fractional value before
     * storing it.
     */
    private int returnGoodsCount;
    private int stockCount;
    private int saleGoodsCount;

    private WarehousesData storeData;//仓库信息
    private boolean isReturn;
    /**
     * Starts at -1 rather than 0, so getOrderReturnCount returns -1 until a value is set, and a
     * check for 0 alone will not detect the unset state.
     */
    private double orderReturnCount = -1;

    /**
     * The chooseOrders text and the chooseOrderIds list are stored separately, and setting one
     * leaves the other unchanged.
     */
    private String chooseOrders;
    private List<String> chooseOrderIds;

    private List<RspStockRecordList.StockRecordData> stockRecordDataList;
    private List<SaleRecordListData> saleRecordListDataList;


    public String getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getPackSpec() {
        return packSpec;
    }

    public void setPackSpec(String packSpec) {
        this.packSpec = packSpec;
    }

    public String getProEntName() {
        return proEntName;
    }

    public void setProEntName(String proEntName) {
        this.proEntName = proEntName;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getReturnsCount() {
        return returnsCount;
    }

    public void setReturnsCount(double returnsCount) {
        this.returnsCount = returnsCount;
    }

    public double getReturnsPrice() {
        return returnsPrice;
    }

    public void setReturnsPrice(double returnsPrice) {
        this.returnsPrice = returnsPrice;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(double saleCount) {
        this.saleCount = saleCount;
    }

    public double getGoodInventoryCount() {
        return goodInventoryCount;
    }

    public void setGoodInventoryCount(double goodInventoryCount) {
        this.goodInventoryCount = goodInventoryCount;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public String getSaleUnitName() {
        return saleUnitName;
    }

    public void setSaleUnitName(String saleUnitName) {
        this.saleUnitName = saleUnitName;
    }

    public int getReturnGoodsCount() {
        return returnGoodsCount;
    }

    public void setReturnGoodsCount(int returnGoodsCount) {
        this.returnGoodsCount = returnGoodsCount;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public int getSaleGoodsCount() {
        return saleGoodsCount;
    }

    public void setSaleGoodsCount(int saleGoodsCount) {
        this.saleGoodsCount = saleGoodsCount;
    }

    public WarehousesData getStoreData() {
        return storeData;
    }

    public void setStoreData(WarehousesData storeData) {
        this.storeData = storeData;
    }

    public String getChooseOrders() {
        return chooseOrders;
    }

    public void setChooseOrders(String chooseOrders) {
        this.chooseOrders = chooseOrders;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; the other list getters behave the same way.
     */
    public List<String> getChooseOrderIds() {
        return chooseOrderIds;
    }

    public void setChooseOrderIds(List<String> chooseOrderIds) {
        this.chooseOrderIds = chooseOrderIds;
    }

    public double getOrderReturnCount() {
        return orderReturnCount;
    }

    public void setOrderReturnCount(double orderReturnCount) {
        this.orderReturnCount = orderReturnCount;
    }

    /**
     * The accessors drop the field's is prefix, so the bean property is named return while the
     * field is named isReturn. Tools that map by accessor and tools that map by field therefore
     * see different names.
     */
    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean aReturn) {
        isReturn = aReturn;
    }

    public List<RspStockRecordList.StockRecordData> getStockRecordDataList() {
        return stockRecordDataList;
    }

    public void setStockRecordDataList(List<RspStockRecordList.StockRecordData> stockRecordDataList) {
        this.stockRecordDataList = stockRecordDataList;
    }

    public List<SaleRecordListData> getSaleRecordListDataList() {
        return saleRecordListDataList;
    }

    public void setSaleRecordListDataList(List<SaleRecordListData> saleRecordListDataList) {
        this.saleRecordListDataList = saleRecordListDataList;
    }
}
