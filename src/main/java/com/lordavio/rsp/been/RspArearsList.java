/*
 * Response holding a status, paging data and a list of arrears records, each record giving a
 * customer's id and name, a document number, creation time and several money amounts. The record
 * type is an inner class, so each record is tied to an instance of the enclosing list. Fields are
 * plain getter/setter pairs with no checks and no amount computed from the others.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspArearsList implements Serializable {
    private RspState status;
    private List<ArrearsData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<ArrearsData> getData() {
        return data;
    }

    public void setData(List<ArrearsData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    /**
     * Calls the data list's toString, which in turn calls ArrearsData.toString for each record, so
     * the output nests the records' text.
     */
    @Override
    public String toString() {
        return "RspArearsList{" +
                "status=" + status +
                ", data=" + data +
                ", pagger=" + pagger +
                '}';
    }

    /**
     * Because ArrearsData is not static, it is created as outer.new ArrearsData() and holds a
     * hidden reference to its RspArearsList; Java serialization of a record therefore also writes
     * that enclosing object with its status, data and pagger.
     */
    public class ArrearsData implements Serializable {
        private String createTime;
        /**
         * customerArreas, officialReceipts, receivable, preferential and repaymentMoney are
         * independent doubles; no setter recalculates one from the others.
         */
        private double customerArreas;
        private String customerId;
        private String customerName;
        private String oddNumber;
        private double officialReceipts;
        private double receivable;
        private double preferential;
        private double repaymentMoney;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getCustomerArreas() {
            return customerArreas;
        }

        public void setCustomerArreas(double customerArreas) {
            this.customerArreas = customerArreas;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getOddNumber() {
            return oddNumber;
        }

        public void setOddNumber(String oddNumber) {
            this.oddNumber = oddNumber;
        }

        public double getOfficialReceipts() {
            return officialReceipts;
        }

        public void setOfficialReceipts(double officialReceipts) {
            this.officialReceipts = officialReceipts;
        }

        public double getReceivable() {
            return receivable;
        }

        public void setReceivable(double receivable) {
            this.receivable = receivable;
        }

        public double getPreferential() {
            return preferential;
        }

        public void setPreferential(double preferential) {
            this.preferential = preferential;
        }

        public double getRepaymentMoney() {
            return repaymentMoney;
        }

        public void setRepaymentMoney(double repaymentMoney) {
            this.repaymentMoney = repaymentMoney;
        }

        @Override
        public String toString() {
            // The text covers createTime through receivable only; preferential and repaymentMoney
            // are left out of it.
            return "ArrearsData{" +
                    "createTime='" + createTime + '\'' +
                    ", customerArreas=" + customerArreas +
                    ", customerId='" + customerId + '\'' +
                    ", customerName='" + customerName + '\'' +
                    ", oddNumber='" + oddNumber + '\'' +
                    ", officialReceipts=" + officialReceipts +
                    ", receivable=" + receivable +
                    '}';
        }
    }
}
