package com.obdator.nz.bookkeeping.ui.model;

/**
 * The account kept on the device for the login header and auto login.
 */
public class UserInfo {

    private String userName;
    private String password;
    private boolean autoLogin;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
