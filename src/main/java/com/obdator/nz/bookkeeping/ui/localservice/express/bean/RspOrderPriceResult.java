/*
 * Carries a single order-price result, extending RspBase with one data object that holds three
 * BigDecimal default price amounts; the classes only store and return them.
 */
package com.obdator.nz.bookkeeping.ui.localservice.express.bean;

import com.lordavio.rsp.been.RspBase;

import java.io.Serializable;
import java.math.BigDecimal;

public class RspOrderPriceResult extends RspBase{

    /**
     * Null until setData is called; getData returns this same object.
     */
    private OrderPriceData data;

    public OrderPriceData getData() {
        return data;
    }

    public void setData(OrderPriceData data) {
        this.data = data;
    }

    /**
     * Each amount is null until set; BigDecimal keeps the decimal digits exact, and nothing here
     * computes one amount from the others.
     */
    public class OrderPriceData implements Serializable{
        private BigDecimal defPrice;
        private BigDecimal defFirstPrice;
        private BigDecimal defOverPrice;

        public BigDecimal getDefPrice() {
            return defPrice;
        }

        public void setDefPrice(BigDecimal defPrice) {
            this.defPrice = defPrice;
        }

        public BigDecimal getDefFirstPrice() {
            return defFirstPrice;
        }

        public void setDefFirstPrice(BigDecimal defFirstPrice) {
            this.defFirstPrice = defFirstPrice;
        }

        public BigDecimal getDefOverPrice() {
            return defOverPrice;
        }

        public void setDefOverPrice(BigDecimal defOverPrice) {
            this.defOverPrice = defOverPrice;
        }
    }
}
