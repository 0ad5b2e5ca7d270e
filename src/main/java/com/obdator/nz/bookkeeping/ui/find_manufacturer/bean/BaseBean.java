package com.obdator.nz.bookkeeping.ui.find_manufacturer.bean;

/**
 * Answer of the account endpoints: code 0 is success, msg tells why not.
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
