package com.lordavio.rsp.been;

/**
 * Answer of a goods operation in the online shop; callers read the status only.
 */
public class OperationResult {

    private RspState status;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }
}
