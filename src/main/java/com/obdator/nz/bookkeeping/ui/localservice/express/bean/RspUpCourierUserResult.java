package com.obdator.nz.bookkeeping.ui.localservice.express.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.util.List;

/**
 * The upper-level courier branches a shop can mail through.
 */
public class RspUpCourierUserResult extends RspBase {

    private List<UpCourierUserData> data;

    public List<UpCourierUserData> getData() {
        return data;
    }

    public void setData(List<UpCourierUserData> data) {
        this.data = data;
    }

    public static class UpCourierUserData implements Serializable {
        private String id;
        private String busEntName;
        private String tel;
        private String address;
        private String contactName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBusEntName() {
            return busEntName;
        }

        public void setBusEntName(String busEntName) {
            this.busEntName = busEntName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }
    }
}
