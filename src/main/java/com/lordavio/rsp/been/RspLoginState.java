package com.lordavio.rsp.been;

/**
 * Answer of the single sign-on login: code, message and the user's state.
 */
public class RspLoginState {

    private int code;
    private String msg;
    private UserState data;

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

    public UserState getData() {
        return data;
    }

    public void setData(UserState data) {
        this.data = data;
    }
}
