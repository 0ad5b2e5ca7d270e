package com.obdator.nz.bookkeeping.ui.newbusiness.bean;

import java.math.BigDecimal;

/**
 * One reward (type 0, step 0 pending, 1 credited) or withdrawal (type 1, step 2 awaiting payment,
 * 3 paid) of the money-making account.
 */
public class RewardListData {
    private int type;
    private int step;
    private BigDecimal cashBackMoney;
    private String remark;
    private String handlerName;
    private long createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public BigDecimal getCashBackMoney() {
        return cashBackMoney;
    }

    public void setCashBackMoney(BigDecimal cashBackMoney) {
        this.cashBackMoney = cashBackMoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
