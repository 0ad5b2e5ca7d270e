/*
 * Holds the response to a status query. A StatusBean carries the numeric code and status, a
 * message, extra-information fields and two pay codes, and a DataBean carries identifiers for the
 * sale. Both nested types are static, so either can be created on its own without an outer
 * instance. The fields are reached only through plain getters and setters, with no checks on their
 * values.
 */
package com.obdator.nz.bookkeeping.ui.sale.bean;

public class RspStatusQueryResult {

    private StatusBean status;
    private DataBean data;
    /**
     * Typed as Object, so callers must cast or inspect it before use; nothing here gives it a
     * fixed shape.
     */
    private Object pagger;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getPagger() {
        return pagger;
    }

    public void setPagger(Object pagger) {
        this.pagger = pagger;
    }

    /**
     * Holds code and status as two separate ints; this class does not relate them to each other.
     */
    public static class StatusBean {

        private int code;
        private int status;
        private String message;
        /**
         * hasMoreInfo is a flag kept apart from moreInfomation, which is an untyped Object and may
         * be null whatever the flag says.
         */
        private boolean hasMoreInfo;
        private Object moreInfomation;
        private String payCode;
        private String externalPayCode;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isHasMoreInfo() {
            return hasMoreInfo;
        }

        public void setHasMoreInfo(boolean hasMoreInfo) {
            this.hasMoreInfo = hasMoreInfo;
        }

        public Object getMoreInfomation() {
            return moreInfomation;
        }

        public void setMoreInfomation(Object moreInfomation) {
            this.moreInfomation = moreInfomation;
        }

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public String getExternalPayCode() {
            return externalPayCode;
        }

        public void setExternalPayCode(String externalPayCode) {
            this.externalPayCode = externalPayCode;
        }
    }

    /**
     * The four string identifiers are independent of each other; any of them may be null if the
     * response leaves it out.
     */
    public static class DataBean {
        private String paySaleMId;
        private String saleId;

        public String getPaySaleMId() {
            return paySaleMId;
        }

        public void setPaySaleMId(String paySaleMId) {
            this.paySaleMId = paySaleMId;
        }

        public String getSaleId() {
            return saleId;
        }

        public void setSaleId(String saleId) {
            this.saleId = saleId;
        }

        public String getOddNumber() {
            return oddNumber;
        }

        public void setOddNumber(String oddNumber) {
            this.oddNumber = oddNumber;
        }

        public String getSaleBarCode() {
            return saleBarCode;
        }

        public void setSaleBarCode(String saleBarCode) {
            this.saleBarCode = saleBarCode;
        }

        /**
         * These fields are declared after their accessors, which Java allows because field order
         * within a class does not affect access.
         */
        private String oddNumber;
        private String saleBarCode;
    }
}
