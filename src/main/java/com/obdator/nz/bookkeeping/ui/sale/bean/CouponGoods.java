package com.obdator.nz.bookkeeping.ui.sale.bean;

import java.io.Serializable;

/**
 * A good that a coupon or member discount is bound to.
 */
public class CouponGoods implements Serializable {
    private String goodId;

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }
}
