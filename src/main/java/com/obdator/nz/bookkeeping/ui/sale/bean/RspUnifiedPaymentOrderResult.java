package com.obdator.nz.bookkeeping.ui.sale.bean;

/**
 * Answer to creating an online payment for a sale. payCode PAY000 in the status means a QR code
 * (qrurl) was made for the payment paySaleMId.
 */
public class RspUnifiedPaymentOrderResult {
    private RspStatusQueryResult.StatusBean status;
    private DataBean data;

    public RspStatusQueryResult.StatusBean getStatus() {
        return status;
    }

    public void setStatus(RspStatusQueryResult.StatusBean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String paySaleMId;
        private String qrurl;

        public String getPaySaleMId() {
            return paySaleMId;
        }

        public void setPaySaleMId(String paySaleMId) {
            this.paySaleMId = paySaleMId;
        }

        public String getQrurl() {
            return qrurl;
        }

        public void setQrurl(String qrurl) {
            this.qrurl = qrurl;
        }
    }
}
