/*
 * Response holding a status, a list of strings as data and paging data; it does not implement
 * Serializable.
 */
package com.lordavio.rsp.been;

import java.util.List;

public class RspAdvertise {
    private RspState  status;
    private List<String> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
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
        // Builds text from each field's own toString, so the data list prints its strings in
        // order, and a null field prints as null.
        return "RspAdvertise{" +
                "status=" + status +
                ", data=" + data +
                ", pagger=" + pagger +
                '}';
    }
}
