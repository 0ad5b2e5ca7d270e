package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * Paging block of the response envelopes.
 */
public class RspPagger implements Serializable {

    private int totalPage;
    private int totalRec;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRec() {
        return totalRec;
    }

    public void setTotalRec(int totalRec) {
        this.totalRec = totalRec;
    }
}
