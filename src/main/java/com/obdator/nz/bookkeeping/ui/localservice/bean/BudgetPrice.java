/*
 * Holds one budget entry as three strings: a creation time, an id and a budget price. The getters
 * return the fields unchanged and the setters store the values unchanged.
 */
package com.obdator.nz.bookkeeping.ui.localservice.bean;

public class BudgetPrice {
    private String createtime;
    private String id;
    /**
     * The budget is kept as text, so any arithmetic on it needs parsing first, and a null value
     * stays null.
     */
    private String priceBudget;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPriceBudget() {
        return priceBudget;
    }

    public void setPriceBudget(String priceBudget) {
        this.priceBudget = priceBudget;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
