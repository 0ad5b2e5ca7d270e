/*
 * Holds one error as a reason string and an integer type, starting as null and 0 until set.
 */
package com.lordavio.rsp.been;

public class ErrData {
    private String errReason;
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
