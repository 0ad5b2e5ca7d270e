package com.lordavio.rsp.been;

/**
 * Answer of a group SMS sending; callers read the status only.
 */
public class RspSendSmsResult {

    private RspState status;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }
}
