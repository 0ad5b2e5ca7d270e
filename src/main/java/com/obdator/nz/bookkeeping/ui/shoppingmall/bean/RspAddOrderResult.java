package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * Answer to placing a mall order: the new order's id.
 */
public class RspAddOrderResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
