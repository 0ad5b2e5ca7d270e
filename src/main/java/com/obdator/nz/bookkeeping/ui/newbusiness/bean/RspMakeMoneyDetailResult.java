/*
 * Response holder that combines a status, paging info and a DetailData. DetailData carries two
 * totals as strings plus the reward records that RewardAdapter renders. Unlike the account result,
 * these classes do not implement Serializable.
 */
package com.obdator.nz.bookkeeping.ui.newbusiness.bean;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;

import java.util.List;

public class RspMakeMoneyDetailResult {
    private RspState status;
    private DetailData data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }


    public class DetailData {

        /**
         * The totals are strings, so any arithmetic on them needs parsing first.
         */
        private String totalReward;
        private String totalWithdraw;
        private List<RewardListData> details;

        public String getTotalReward() {
            return totalReward;
        }

        public void setTotalReward(String totalReward) {
            this.totalReward = totalReward;
        }

        public String getTotalWithdraw() {
            return totalWithdraw;
        }

        public void setTotalWithdraw(String totalWithdraw) {
            this.totalWithdraw = totalWithdraw;
        }

        /**
         * Returns the stored list itself, so changes made by a caller show up here, and it is null
         * when never set.
         */
        public List<RewardListData> getDetails() {
            return details;
        }

        public void setDetails(List<RewardListData> details) {
            this.details = details;
        }

    }
}
