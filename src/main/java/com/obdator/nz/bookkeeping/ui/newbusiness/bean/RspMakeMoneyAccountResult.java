/*
 * Serializable response that pairs a status with a single account record. The record's amounts are
 * BigDecimal, so money values keep their exact decimal digits.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.bean;

import com.lordavio.rsp.been.RspState;

import java.io.Serializable;
import java.math.BigDecimal;

public class RspMakeMoneyAccountResult implements Serializable {

    private RspState status;
    private MakeMoneyAccountData data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public MakeMoneyAccountData getData() {
        return data;
    }

    public void setData(MakeMoneyAccountData data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, each record holds a reference to its enclosing result, so Java
     * serialization of a record also writes that result.
     */
    public class MakeMoneyAccountData implements Serializable {
        private String id;

        /**
         * These three amounts may be null when absent, so callers comparing or adding them must
         * check first.
         */
        private BigDecimal accountTotalMoney;
        private BigDecimal leastQuota;
        private BigDecimal withdrawMoney;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public BigDecimal getAccountTotalMoney() {
            return accountTotalMoney;
        }

        public void setAccountTotalMoney(BigDecimal accountTotalMoney) {
            this.accountTotalMoney = accountTotalMoney;
        }

        public BigDecimal getLeastQuota() {
            return leastQuota;
        }

        public void setLeastQuota(BigDecimal leastQuota) {
            this.leastQuota = leastQuota;
        }

        public BigDecimal getWithdrawMoney() {
            return withdrawMoney;
        }

        public void setWithdrawMoney(BigDecimal withdrawMoney) {
            this.withdrawMoney = withdrawMoney;
        }
    }
}
