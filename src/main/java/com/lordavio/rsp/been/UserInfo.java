package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * The shop user's profile, as the user/getUser answer carries it.
 */
public class UserInfo implements Serializable {

    private String id;
    private String loginName;
    private String busEntName;
    private String contactName;
    private String phone;
    private String address;
    private String email;
    private String areaCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getBusEntName() {
        return busEntName;
    }

    public void setBusEntName(String busEntName) {
        this.busEntName = busEntName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
