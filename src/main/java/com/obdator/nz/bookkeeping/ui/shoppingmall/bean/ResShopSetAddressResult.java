package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * Answer to setting the default address or deleting one; data, when present, carries a message.
 */
public class ResShopSetAddressResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
