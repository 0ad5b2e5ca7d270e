/*
 * Carries one placed order for display: the recipient's contact details, deal time, product name,
 * image and price, order id and number, and the store's phone. Every value is a String that is set
 * and read through plain accessors with no checks, so null or empty values pass straight through
 * to whoever reads them.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

public class PlaceOrderData {
    private String contactAddress;//收件人地址
    private String contactTel;//收件人电话
    /**
     * Kept as received text; this class enforces no date format.
     */
    private String createTime;//成交时间
    private String goodImages;//产品的图 url
    private String goodName;//产品名称
    /**
     * The price is text, not a number, so totals or comparisons need it parsed first.
     */
    private String goodPrice;//产品价格
    /**
     * id and purposeNumber are separate fields, and nothing here keeps one in step with the other.
     */
    private String id;//订单ID
    private String purposeNumber;//订单编号
    private String storeContactTel;//商店电话

    public String getPurposeNumber() {
        return purposeNumber;
    }

    public void setPurposeNumber(String purposeNumber) {
        this.purposeNumber = purposeNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getStoreContactTel() {
        return storeContactTel;
    }

    public void setStoreContactTel(String storeContactTel) {
        this.storeContactTel = storeContactTel;
    }

    public String getGoodImages() {
        return goodImages;
    }

    public void setGoodImages(String goodImages) {
        this.goodImages = goodImages;
    }
}
