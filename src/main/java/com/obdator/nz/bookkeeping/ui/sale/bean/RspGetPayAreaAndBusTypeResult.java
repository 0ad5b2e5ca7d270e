package com.obdator.nz.bookkeeping.ui.sale.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.util.List;

/**
 * The collection methods (pay types) the shop can take. defaultPayType 1 marks the default,
 * isDredge 0 one not opened yet.
 */
public class RspGetPayAreaAndBusTypeResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int payTypeId;
        private String payName;
        private String payLongIcon;
        private int isDredge;//是否开通
        private int defaultPayType;
        private boolean check1;
        private boolean check2;

        public int getPayTypeId() {
            return payTypeId;
        }

        public void setPayTypeId(int payTypeId) {
            this.payTypeId = payTypeId;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getPayLongIcon() {
            return payLongIcon;
        }

        public void setPayLongIcon(String payLongIcon) {
            this.payLongIcon = payLongIcon;
        }

        public int getIsDredge() {
            return isDredge;
        }

        public void setIsDredge(int isDredge) {
            this.isDredge = isDredge;
        }

        public int getDefaultPayType() {
            return defaultPayType;
        }

        public void setDefaultPayType(int defaultPayType) {
            this.defaultPayType = defaultPayType;
        }

        public boolean isCheck1() {
            return check1;
        }

        public void setCheck1(boolean check1) {
            this.check1 = check1;
        }

        public boolean isCheck2() {
            return check2;
        }

        public void setCheck2(boolean check2) {
            this.check2 = check2;
        }
    }
}
