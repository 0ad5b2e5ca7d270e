/*
 * Holds one request failure as an error type code and a reason string; RequestWrap's error path
 * stores it inside RspData.
 */
package com.obdator.nz.bookkeeping.req;

public class ErrData {
    //错误原因
    private String errReason;
    //错误类型
    private int errType;

    public String getErrReason() {
        return errReason;
    }

    public void setErrReason(String errReason) {
        this.errReason = errReason;
    }

    public int getErrType() {
        return errType;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }
}
