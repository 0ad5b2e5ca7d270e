/*
 * Response type built on RspBase whose data field carries a list of LocalGood items, stored and
 * returned as the same reference.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

public class RspLoacalGoodsResult extends RspBase {
    private List<LocalGood> data;

    public List<LocalGood> getData() {
        return data;
    }

    public void setData(List<LocalGood> data) {
        this.data = data;
    }
}
