/*
 * Page of reward records with status and paging info. Here data holds the list directly, without
 * the totals wrapper that DetailData adds.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;

import java.util.List;

public class RspMakeMoneyRewardListResult {
    private RspState status;
    private List<RewardListData> data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<RewardListData> getData() {
        return data;
    }

    public void setData(List<RewardListData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }
}
