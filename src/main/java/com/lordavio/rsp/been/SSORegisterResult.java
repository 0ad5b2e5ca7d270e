package com.lordavio.rsp.been;

/**
 * Answer of the single sign-on registration.
 */
public class SSORegisterResult {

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
