package com.obdator.nz.bookkeeping.ui.supplier_arrears.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

/**
 * One page of a supplier's purchases still owed: payable, paid so far and arrears of each.
 * selected marks the purchase picked on the screen.
 */
public class RspSupplierRepaymentResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String oddNumber;
        private String purchaseDate;
        private String companyName;
        private String payable;//应付
        private String payableactually;//实付
        private double repaymentMoney;//已还
        private double arrears;//欠款
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOddNumber() {
            return oddNumber;
        }

        public void setOddNumber(String oddNumber) {
            this.oddNumber = oddNumber;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public void setPurchaseDate(String purchaseDate) {
            this.purchaseDate = purchaseDate;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getPayable() {
            return payable;
        }

        public void setPayable(String payable) {
            this.payable = payable;
        }

        public String getPayableactually() {
            return payableactually;
        }

        public void setPayableactually(String payableactually) {
            this.payableactually = payableactually;
        }

        public double getRepaymentMoney() {
            return repaymentMoney;
        }

        public void setRepaymentMoney(double repaymentMoney) {
            this.repaymentMoney = repaymentMoney;
        }

        public double getArrears() {
            return arrears;
        }

        public void setArrears(double arrears) {
            this.arrears = arrears;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
