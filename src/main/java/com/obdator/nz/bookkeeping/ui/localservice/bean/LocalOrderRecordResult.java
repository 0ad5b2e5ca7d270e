/*
 * Response type built on RspBase whose data field carries a list of LocalOrderRecord; the setter
 * stores the given list reference as is, including null.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

public class LocalOrderRecordResult extends RspBase {
    private List<LocalOrderRecord> data;

    public List<LocalOrderRecord> getData() {
        return data;
    }

    public void setData(List<LocalOrderRecord> data) {
        this.data = data;
    }
}
