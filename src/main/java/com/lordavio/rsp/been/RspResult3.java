package com.lordavio.rsp.been;

/**
 * Answer whose callers read the status only.
 */
public class RspResult3 {

    private RspState status;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }
}
