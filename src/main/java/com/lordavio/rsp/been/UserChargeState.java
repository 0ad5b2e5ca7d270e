/*
 * Holds a user's charge and overdue state as a plain mutable bean with no logic. Unlike the goods
 * beans it is not Serializable, and its price is a String.
 */
package com.lordavio.rsp.been;

public class UserChargeState {
    private boolean OverDueStatus;
    private int OverDueType;
    private int residueDay;
    /**
     * Package-private, so classes in this package can read or write price directly without the
     * accessors.
     */
    String price;

    public UserChargeState() {
    }
    public int getResidueDay() {
        return residueDay;
    }

    public void setResidueDay(int residueDay) {
        this.residueDay = residueDay;
    }

    public boolean isOverDueStatus() {
        return OverDueStatus;
    }

    public void setOverDueStatus(boolean overDueStatus) {
        OverDueStatus = overDueStatus;
    }

    public int getOverDueType() {
        return OverDueType;
    }

    public void setOverDueType(int overDueType) {
        OverDueType = overDueType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChargeBusId() {
        return chargeBusId;
    }

    public void setChargeBusId(String chargeBusId) {
        this.chargeBusId = chargeBusId;
    }

    public String getPriceExplain() {
        return priceExplain;
    }

    public void setPriceExplain(String priceExplain) {
        this.priceExplain = priceExplain;
    }

    /**
     * These fields are declared after their accessors, which compiles the same because member
     * order does not matter in Java.
     */
    private String chargeBusId;
    private String priceExplain;
}
