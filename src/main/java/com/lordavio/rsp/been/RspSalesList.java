/*
 * Carries one paged sales response whose data is a single SaleRecordData object rather than a
 * list. That object holds three BigDecimal totals and, in detail, a List of SaleRecordListData
 * rows. Status and pagger are held the same way as in the other response classes, and every
 * accessor stores or returns exactly the reference it was given.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RspSalesList implements Serializable{

    private RspState status;
    private SaleRecordData data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public SaleRecordData getData() {
        return data;
    }

    public void setData(SaleRecordData data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    /**
     * Non-static inner class, so a new instance needs an enclosing RspSalesList (outer.new
     * SaleRecordData()). Serializing one also writes that enclosing object.
     */
    public class SaleRecordData implements Serializable {
        /**
         * These BigDecimal totals keep exact decimal values, unlike the double amounts in
         * SaleRecordListData. All three stay null until set.
         */
        private BigDecimal grossProfit;
        private BigDecimal saleAmount;
        private BigDecimal saleCount;
        private List<SaleRecordListData> detail;

        public BigDecimal getGrossProfit() {
            return grossProfit;
        }

        public void setGrossProfit(BigDecimal grossProfit) {
            this.grossProfit = grossProfit;
        }

        public BigDecimal getSaleAmount() {
            return saleAmount;
        }

        public void setSaleAmount(BigDecimal saleAmount) {
            this.saleAmount = saleAmount;
        }

        public BigDecimal getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(BigDecimal saleCount) {
            this.saleCount = saleCount;
        }

        public List<SaleRecordListData> getDetail() {
            return detail;
        }

        public void setDetail(List<SaleRecordListData> detail) {
            this.detail = detail;
        }

        /**
         * Hands detail to List.toString, which prints each row through
         * SaleRecordListData.toString. For example: SaleRecordData{grossProfit=null,
         * saleAmount=10.50, saleCount=2, detail=[SaleData{...}]}. A null detail prints as
         * detail=null.
         */
        @Override
        public String toString() {
            return "SaleRecordData{" +
                    "grossProfit=" + grossProfit +
                    ", saleAmount=" + saleAmount +
                    ", saleCount=" + saleCount +
                    ", detail=" + detail +
                    '}';
        }
    }

}
