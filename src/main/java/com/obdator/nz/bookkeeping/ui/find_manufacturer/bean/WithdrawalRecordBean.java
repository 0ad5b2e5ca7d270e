package com.obdator.nz.bookkeeping.ui.find_manufacturer.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * One page of withdrawals and transfers of call earnings; total is the count of all rows.
 */
public class WithdrawalRecordBean extends BaseBean {
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String createTime;
        private String remark;
        private BigDecimal money;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public BigDecimal getMoney() {
            return money;
        }

        public void setMoney(BigDecimal money) {
            this.money = money;
        }
    }
}
