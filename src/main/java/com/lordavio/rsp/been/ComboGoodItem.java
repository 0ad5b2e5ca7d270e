package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * One goods item of a package (combo).
 */
public class ComboGoodItem implements Serializable {

    private String id;
    private String goodsName;
    private String code;
    private double salePrice;
    private String packSpec;
    private String proEntName;
    private double comboGoodNum;
    private String inventoryUnit;
    private String saleUnit;
    private String storeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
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

    public double getComboGoodNum() {
        return comboGoodNum;
    }

    public void setComboGoodNum(double comboGoodNum) {
        this.comboGoodNum = comboGoodNum;
    }

    public String getInventoryUnit() {
        return inventoryUnit;
    }

    public void setInventoryUnit(String inventoryUnit) {
        this.inventoryUnit = inventoryUnit;
    }

    public String getSaleUnit() {
        return saleUnit;
    }

    public void setSaleUnit(String saleUnit) {
        this.saleUnit = saleUnit;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
