/*
 * Holds one user-info response: a RspState status, a UserInfo data object and a RspPagger pagger,
 * with a toString over all three.
 */
package com.lordavio.rsp.been;

/**
 * Does not implement Serializable, unlike the sales and stock response classes, so
 * ObjectOutputStream rejects it with NotSerializableException.
 */
public class RspUserInfo {

    private RspState status;
    private UserInfo data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    @Override
    public String toString() {
        return "RspUserInfo{" +
                "status=" + status +
                ", data=" + data +
                ", pagger=" + pagger +
                '}';
    }
}
