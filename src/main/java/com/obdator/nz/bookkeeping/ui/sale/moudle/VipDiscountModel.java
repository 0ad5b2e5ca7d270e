/*
 * Holds one VIP discount entry: its own id, the discount amount, and the id of the customer VIP
 * interest it refers to.
 */
package com.obdator.nz.bookkeeping.ui.sale.moudle;

import java.math.BigDecimal;

public class VipDiscountModel {
    private String id;
    /**
     * BigDecimal keeps the money amount exact; the field is null until set.
     */
    private BigDecimal preferentialMoney;
    private String customerVipInterestId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getPreferentialMoney() {
        return preferentialMoney;
    }

    public void setPreferentialMoney(BigDecimal preferentialMoney) {
        this.preferentialMoney = preferentialMoney;
    }

    public String getCustomerVipInterestId() {
        return customerVipInterestId;
    }

    public void setCustomerVipInterestId(String customerVipInterestId) {
        this.customerVipInterestId = customerVipInterestId;
    }

}
