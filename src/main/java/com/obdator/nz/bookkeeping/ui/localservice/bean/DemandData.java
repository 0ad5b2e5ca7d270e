package com.obdator.nz.bookkeeping.ui.localservice.bean;

/**
 * A demand published at the trade fair. state 1: on the shelf.
 */
public class DemandData {
    private String id;
    private String goodName;
    private String goodPrice;
    private String goodImages;//产品的图 url
    private String inventoryNumber;//库存
    private String customerContactTel;
    private String storeContactTel;
    private String contactAddress;
    private String memo;//详情
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getGoodImages() {
        return goodImages;
    }

    public void setGoodImages(String goodImages) {
        this.goodImages = goodImages;
    }

    public String getInventoryNumber() {
        return inventoryNumber;
    }

    public void setInventoryNumber(String inventoryNumber) {
        this.inventoryNumber = inventoryNumber;
    }

    public String getCustomerContactTel() {
        return customerContactTel;
    }

    public void setCustomerContactTel(String customerContactTel) {
        this.customerContactTel = customerContactTel;
    }

    public String getStoreContactTel() {
        return storeContactTel;
    }

    public void setStoreContactTel(String storeContactTel) {
        this.storeContactTel = storeContactTel;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
