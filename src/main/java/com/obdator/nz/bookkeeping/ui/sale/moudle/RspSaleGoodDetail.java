/*
 * Wraps one server response for a sale goods detail request: a status, a single SaleGoodsDetail
 * payload and paging information, all read and written through plain getters and setters.
 */
package com.obdator.nz.bookkeeping.ui.sale.moudle;

import com.lordavio.rsp.been.RspPagger;
import com.lordavio.rsp.been.RspState;

public class RspSaleGoodDetail {
    private RspState status;
    private SaleGoodsDetail data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public SaleGoodsDetail getData() {
        return data;
    }

    public void setData(SaleGoodsDetail data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }
}
