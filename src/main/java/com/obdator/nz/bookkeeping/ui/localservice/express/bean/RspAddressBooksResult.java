package com.obdator.nz.bookkeeping.ui.localservice.express.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's express address book.
 */
public class RspAddressBooksResult extends RspBase {

    private List<AddressBook> data;

    public List<AddressBook> getData() {
        return data;
    }

    public void setData(List<AddressBook> data) {
        this.data = data;
    }

    public static class AddressBook implements Serializable {
        private String id;
        private String customerName;
        private String customerTel;
        private String areaCode;
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerTel() {
            return customerTel;
        }

        public void setCustomerTel(String customerTel) {
            this.customerTel = customerTel;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
