package com.obdator.nz.bookkeeping.ui.supplier_arrears.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * One page of the repayments made to a supplier.
 */
public class RspPurchaseHaveRepaymentBySupplyIdResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String companyName;
        private String tel;
        private double repaymentMoney;
        private String repaymentTime;
        private String payName;//还款方式

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public double getRepaymentMoney() {
            return repaymentMoney;
        }

        public void setRepaymentMoney(double repaymentMoney) {
            this.repaymentMoney = repaymentMoney;
        }

        public String getRepaymentTime() {
            return repaymentTime;
        }

        public void setRepaymentTime(String repaymentTime) {
            this.repaymentTime = repaymentTime;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }
    }
}
