package com.lordavio.rsp.been;

import java.util.List;

/**
 * Paged list of member account records (recharges and payments).
 */
public class VipRspResult {

    private RspState status;
    private List<DataBean> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    public static class DataBean {

        private long createTime;
        private int rechargeType;
        private double amountRecord;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getRechargeType() {
            return rechargeType;
        }

        public void setRechargeType(int rechargeType) {
            this.rechargeType = rechargeType;
        }

        public double getAmountRecord() {
            return amountRecord;
        }

        public void setAmountRecord(double amountRecord) {
            this.amountRecord = amountRecord;
        }
    }
}
