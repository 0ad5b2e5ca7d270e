package com.obdator.nz.bookkeeping.ui.supplier_arrears.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.util.List;

/**
 * One page of suppliers the shop owes money, with what it owes each.
 */
public class RspSupplierArrearsResult extends RspBase {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String companyName;
        private String tel;
        private double totalArrears;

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

        public double getTotalArrears() {
            return totalArrears;
        }

        public void setTotalArrears(double totalArrears) {
            this.totalArrears = totalArrears;
        }
    }
}
