/*
 * Carries one paged recharge-record response with a status object, paging details and a list of
 * RechargeRecordData entries. It uses the same plain getters and setters as the other results and
 * does not implement Serializable.
 */
package com.obdator.nz.bookkeeping.ui.convenience.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;

import java.util.List;

/**
 * 充值记录
 *
 */

public class RspRechargeRecord {
    private RspState status;
    private RspPagger pagger;
    private List<RechargeRecordData> data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<RechargeRecordData> getData() {
        return data;
    }

    public void setData(List<RechargeRecordData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

}
