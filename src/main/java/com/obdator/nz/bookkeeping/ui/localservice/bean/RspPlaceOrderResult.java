/*
 * Response type built on RspBase whose data field carries a list of PlaceOrderData orders, stored
 * and returned as the same reference.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

import com.lordavio.rsp.been.RspBase;

import java.util.List;

public class RspPlaceOrderResult extends RspBase {
    private List<PlaceOrderData> data;

    public List<PlaceOrderData> getData() {
        return data;
    }

    public void setData(List<PlaceOrderData> data) {
        this.data = data;
    }
}
