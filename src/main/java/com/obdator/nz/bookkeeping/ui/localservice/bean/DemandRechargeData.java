package com.obdator.nz.bookkeeping.ui.localservice.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Publishing fees of a demand. open 1: publishing is paid; goodPay lists the fees
 * (type 1 per time, 2 per year).
 */
public class DemandRechargeData {
    private int open;
    private List<GoodPay> goodPay;

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public List<GoodPay> getGoodPay() {
        return goodPay;
    }

    public void setGoodPay(List<GoodPay> goodPay) {
        this.goodPay = goodPay;
    }

    public static class GoodPay {
        private String id;
        private int type;
        private BigDecimal money;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public BigDecimal getMoney() {
            return money;
        }

        public void setMoney(BigDecimal money) {
            this.money = money;
        }
    }
}
