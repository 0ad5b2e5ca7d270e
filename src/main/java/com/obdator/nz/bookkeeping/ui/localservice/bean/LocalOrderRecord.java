package com.obdator.nz.bookkeeping.ui.localservice.bean;

/**
 * One order placed for a local service, as listed in the order records.
 */
public class LocalOrderRecord {
    private String createTime;
    private String goodCategory;//商品分类
    private String budget;//预算
    private String demandContent;//需求
    private String memo;//具体需求
    private String customerContactTel;
    private String contactAddress;
    private String orderStateStr;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGoodCategory() {
        return goodCategory;
    }

    public void setGoodCategory(String goodCategory) {
        this.goodCategory = goodCategory;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getDemandContent() {
        return demandContent;
    }

    public void setDemandContent(String demandContent) {
        this.demandContent = demandContent;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCustomerContactTel() {
        return customerContactTel;
    }

    public void setCustomerContactTel(String customerContactTel) {
        this.customerContactTel = customerContactTel;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getOrderStateStr() {
        return orderStateStr;
    }

    public void setOrderStateStr(String orderStateStr) {
        this.orderStateStr = orderStateStr;
    }
}
