package com.obdator.nz.bookkeeping.ui.find_manufacturer.bean;

import com.lordavio.rsp.been.RspBase;

/**
 * The manufacturer's salesman to call. state 0: the manufacturer has no call bonus left.
 */
public class RspCallSalesmanResult extends RspBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String loginName;
        private int state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
