/*
 * Response type built on RspBase whose data field holds a single DemandRechargeData object, not a
 * list, stored and returned unchanged.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

import com.lordavio.rsp.been.RspBase;

public class RspDemandRechargeResult
        extends RspBase {
    private DemandRechargeData data;

    public DemandRechargeData getData() {
        return data;
    }

    public void setData(DemandRechargeData data) {
        this.data = data;
    }
}
