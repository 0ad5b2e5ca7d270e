package com.obdator.nz.bookkeeping.ui.convenience.bean;

import java.util.List;

/**
 * One month of recharge records: month is the group title, details are its rows.
 */
public class RechargeRecordData {
    private String month;
    private List<RecordDetail> details;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<RecordDetail> getDetails() {
        return details;
    }

    public void setDetails(List<RecordDetail> details) {
        this.details = details;
    }
}
