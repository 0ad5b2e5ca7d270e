package com.obdator.nz.bookkeeping.ui.convenience.bean;

import com.lordavio.rsp.been.RspBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * The recharge amounts on offer: face value credited and price paid.
 */
public class RspRechargeGoodResult extends RspBase {
    private List<RechargeGood> data;

    public List<RechargeGood> getData() {
        return data;
    }

    public void setData(List<RechargeGood> data) {
        this.data = data;
    }

    public static class RechargeGood {
        private String id;
        private BigDecimal faceValue;//面值
        private BigDecimal price;//售价

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public BigDecimal getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(BigDecimal faceValue) {
            this.faceValue = faceValue;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }
    }
}
