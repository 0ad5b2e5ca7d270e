/*
 * Response type built on RspBase whose data field carries a list of DemandData, stored and
 * returned as the same reference.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

public class RspDemandResult
        extends RspBase {
    private List<DemandData> data;

    public List<DemandData> getData() {
        return data;
    }

    public void setData(List<DemandData> data) {
        this.data = data;
    }
}
