/*
 * Carries one paged response with a status object, paging details and a list of ElectricityPayData
 * entries, through plain getters and setters. Unlike the customer-number result, it does not
 * implement Serializable.
 */
package com.obdator.nz.bookkeeping.ui.convenience.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;

import java.util.List;

public class RspElectricityAreaResult {
    private RspState status;
    private RspPagger pagger;
    private List<ElectricityPayData> data;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<ElectricityPayData> getData() {
        return data;
    }

    public void setData(List<ElectricityPayData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }
}
