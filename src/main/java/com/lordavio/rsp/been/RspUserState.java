/*
 * Holds one user-state response: a RspState status, a UserState data object and a RspPagger
 * pagger, with a toString over all three.
 */
package com.lordavio.rsp.been;

/**
 * Not Serializable, so ObjectOutputStream throws NotSerializableException when given an instance.
 */
public class RspUserState {

    private RspState status;
    private UserState data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public UserState getData() {
        return data;
    }

    public void setData(UserState data) {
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
        return "RspUserState{" +
                "status=" + status +
                ", data=" + data +
                ", pagger=" + pagger +
                '}';
    }
}
