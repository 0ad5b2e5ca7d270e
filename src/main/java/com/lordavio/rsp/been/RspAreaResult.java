/*
 * Response holding a status, a list of area entries and paging data, each kept as assigned behind
 * plain accessors.
 */
package com.lordavio.rsp.been;

import java.util.List;

public class RspAreaResult {
    private RspState status;
    private List<AreaListData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<AreaListData> getData() {
        return data;
    }

    public void setData(List<AreaListData> data) {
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
        // Concatenates the three fields with their own toString output; the list prints each
        // AreaListData in order, and null fields print as null.
        return "RspAreaResult{" +
                "status=" + status +
                ", data=" + data +
                ", pagger=" + pagger +
                '}';
    }
}
