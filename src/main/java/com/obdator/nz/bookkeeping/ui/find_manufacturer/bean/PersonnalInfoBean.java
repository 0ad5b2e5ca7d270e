package com.obdator.nz.bookkeeping.ui.find_manufacturer.bean;

import java.math.BigDecimal;

/**
 * Call earnings of the shop: all earned and what can still be withdrawn.
 */
public class PersonnalInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private BigDecimal allProfit;//我的奖励
        private BigDecimal allWithdrawalProfit;//可提现

        public BigDecimal getAllProfit() {
            return allProfit;
        }

        public void setAllProfit(BigDecimal allProfit) {
            this.allProfit = allProfit;
        }

        public BigDecimal getAllWithdrawalProfit() {
            return allWithdrawalProfit;
        }

        public void setAllWithdrawalProfit(BigDecimal allWithdrawalProfit) {
            this.allWithdrawalProfit = allWithdrawalProfit;
        }
    }
}
