package com.obdator.nz.bookkeeping.ui.convenience.bean;

/**
 * One area row of AreaAdapter2: its name and whether it is selected.
 */
public class RspAreaResult2 {
    private String name;
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
