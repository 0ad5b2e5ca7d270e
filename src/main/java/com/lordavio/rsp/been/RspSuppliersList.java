package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * Paged supplier list. The screens read data.supplyList; SupplierData is the supplier record as
 * the older screens and adapters name it.
 */
public class RspSuppliersList {

    private RspState status;
    private DataBean data;
    private RspPagger pagger;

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

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    public static class DataBean {

        private List<SupplyListBean> supplyList;

        public List<SupplyListBean> getSupplyList() {
            return supplyList;
        }

        public void setSupplyList(List<SupplyListBean> supplyList) {
            this.supplyList = supplyList;
        }

        public static class SupplyListBean implements Serializable {

            private String id;
            private String companyName;
            private String tel;
            private String contact;
            private String address;
            private String saleProducts;
            private String busScope;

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

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getSaleProducts() {
                return saleProducts;
            }

            public void setSaleProducts(String saleProducts) {
                this.saleProducts = saleProducts;
            }

            public String getBusScope() {
                return busScope;
            }

            public void setBusScope(String busScope) {
                this.busScope = busScope;
            }
        }
    }

    public static class SupplierData implements Serializable {

        private String companyName;
        private String tel;
        private String sortLetters;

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

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }
    }
}
