package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

/**
 * One value of a good's specification group (e.g. a colour); check marks the chosen one.
 */
public class MapBean {
    private String id;
    private String value;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
