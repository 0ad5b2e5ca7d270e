/*
 * Carries one paged response of stock-record rows: a RspState status, a List of StockRecordData
 * rows and a RspPagger pagger. Each row stores its amounts as mixed types: an int goodsCount,
 * BigDecimal officialReceipts and refundedCount, and a String totalPurchasePrice. Combining them
 * therefore needs explicit parsing or conversion. Rows are instances of a non-static inner class
 * bound to an enclosing RspStockRecordList.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RspStockRecordList implements Serializable {
    private RspState status;
    private List<StockRecordData> data;
    private RspPagger pagger;


    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    /**
     * Returns the stored list reference directly, not a copy. It is null until setData is called.
     */
    public List<StockRecordData> getData() {
        return data;
    }

    public void setData(List<StockRecordData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }


    /**
     * Construction needs outer.new StockRecordData(), and serializing a row carries its enclosing
     * RspStockRecordList along with it.
     */
    public class StockRecordData implements Serializable {

        private String id;
        private String oddNumber;
        private String companyName;
        private String tel;
        private int goodsCount;  //成品药件数
        /**
         * The time is kept as text; no format is parsed or enforced here.
         */
        private String createTime;
        private BigDecimal officialReceipts;  //收据金额
        /**
         * Because this is text, turning it into a number with new BigDecimal(value) throws
         * NumberFormatException for non-numeric text and NullPointerException when the field is
         * unset.
         */
        private String totalPurchasePrice;  //成品药进货总金额
        private String payName;
        /**
         * An Integer, so it is null when never set. Unboxing it, as in int v =
         * getIsAccountcarryover(), then throws NullPointerException.
         */
        private Integer isAccountcarryover;
        /**
         * refundedCount is a BigDecimal that is null until set, while goodsCount is an int that
         * reads 0.
         */
        private BigDecimal refundedCount;
        /**
         * Exposed as bean property del through isDel() and setDel(boolean); the field defaults to
         * false.
         */
        private boolean isDel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOddNumber() {
            return oddNumber;
        }

        public void setOddNumber(String oddNumber) {
            this.oddNumber = oddNumber;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public BigDecimal getOfficialReceipts() {
            return officialReceipts;
        }

        public void setOfficialReceipts(BigDecimal officialReceipts) {
            this.officialReceipts = officialReceipts;
        }

        public String getTotalPurchasePrice() {
            return totalPurchasePrice;
        }

        public void setTotalPurchasePrice(String totalPurchasePrice) {
            this.totalPurchasePrice = totalPurchasePrice;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public Integer getIsAccountcarryover() {
            return isAccountcarryover;
        }

        public void setIsAccountcarryover(Integer isAccountcarryover) {
            this.isAccountcarryover = isAccountcarryover;
        }

        public BigDecimal getRefundedCount() {
            return refundedCount;
        }

        public void setRefundedCount(BigDecimal refundedCount) {
            this.refundedCount = refundedCount;
        }

        public boolean isDel() {
            return isDel;
        }

        public void setDel(boolean del) {
            isDel = del;
        }
    }

}
