package com.obdator.nz.bookkeeping.ui.sms.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * The SMS types (sendType) a shop can send.
 */
public class RspSmsTypeResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int typeId;
        private String description;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
