package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * The shop's mall account: data.code 500 when it is already registered (authorized), 200 when the
 * registration just made succeeded; msg tells why not.
 */
public class RspRegisterOnceResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
