package com.obdator.nz.bookkeeping.ui.convenience.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * Answer to a recharge order: the order id and the QR code URL to pay it.
 */
public class RspPaymentResult extends RspBase {
    private PaymentData data;

    public PaymentData getData() {
        return data;
    }

    public void setData(PaymentData data) {
        this.data = data;
    }

    public static class PaymentData {
        private String orderId;
        private String qrurl;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getQrurl() {
            return qrurl;
        }

        public void setQrurl(String qrurl) {
            this.qrurl = qrurl;
        }
    }
}
