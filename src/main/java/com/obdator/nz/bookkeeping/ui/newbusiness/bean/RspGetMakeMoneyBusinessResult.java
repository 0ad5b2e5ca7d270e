package com.obdator.nz.bookkeeping.ui.newbusiness.bean;

import com.lordavio.rsp.been.RspState;

/**
 * The shop's saved application for money-making businesses. The type fields hold comma-separated
 * codes ("01,03").
 */
public class RspGetMakeMoneyBusinessResult {
    private RspState status;
    private DataBean data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String companyName;
        private String applicant;
        private String phone;
        private String address;
        private String applyArea;
        private String telecomType;
        private String bankType;
        private String expressType;
        private String otherType;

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

        public String getApplicant() {
            return applicant;
        }

        public void setApplicant(String applicant) {
            this.applicant = applicant;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getApplyArea() {
            return applyArea;
        }

        public void setApplyArea(String applyArea) {
            this.applyArea = applyArea;
        }

        public String getTelecomType() {
            return telecomType;
        }

        public void setTelecomType(String telecomType) {
            this.telecomType = telecomType;
        }

        public String getBankType() {
            return bankType;
        }

        public void setBankType(String bankType) {
            this.bankType = bankType;
        }

        public String getExpressType() {
            return expressType;
        }

        public void setExpressType(String expressType) {
            this.expressType = expressType;
        }

        public String getOtherType() {
            return otherType;
        }

        public void setOtherType(String otherType) {
            this.otherType = otherType;
        }
    }
}
