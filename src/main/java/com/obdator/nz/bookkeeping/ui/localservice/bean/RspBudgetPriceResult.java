/*
 * Response type built on RspBase whose data field carries a list of BudgetPrice entries, stored
 * and returned as the same reference.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

public class RspBudgetPriceResult extends RspBase {
    private  List<BudgetPrice> data;

    public List<BudgetPrice> getData() {
        return data;
    }

    public void setData(List<BudgetPrice> data) {
        this.data = data;
    }
}
