package com.obdator.nz.bookkeeping.ui.sms.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * Answer to reporting a finished WeChat payment; data tells why it was refused.
 */
public class ResPaySmsServiceSuccessCallbackResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String message;
        private String msg;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
