package com.obdator.nz.bookkeeping.ui.sms.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * The SMS packs on sale. select marks the pack chosen in the dialog.
 */
public class RspSmsServiceDetailListResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private int smsCount;
        private double smsPrice;
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSmsCount() {
            return smsCount;
        }

        public void setSmsCount(int smsCount) {
            this.smsCount = smsCount;
        }

        public double getSmsPrice() {
            return smsPrice;
        }

        public void setSmsPrice(double smsPrice) {
            this.smsPrice = smsPrice;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
