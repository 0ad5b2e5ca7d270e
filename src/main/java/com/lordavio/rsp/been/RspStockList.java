/*
 * Holds one paged stock-list response: a RspState status, a List of StockData and a RspPagger
 * pagger, with plain accessors.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

public class RspStockList implements Serializable {

    private RspState status;
    private List<StockData> data;
    private RspPagger pagger;

    /**
     * With only status set to a fresh RspState, this prints RspStockList [status=RspState [code=0,
     * ...], data=null, pagger=null].
     */
    @Override
    public String toString() {
        return "RspStockList [status=" + status + ", data=" + data + ", pagger=" + pagger + "]";
    }

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<StockData> getData() {
        return data;
    }

    public void setData(List<StockData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

}
