package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * A warehouse (goods store).
 */
public class WarehousesData implements Serializable {

    private String id;
    private String goodStoreName;
    private String address;
    private String area;
    private int isEnable;
    private int type;
    private String inventoryNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodStoreName() {
        return goodStoreName;
    }

    public void setGoodStoreName(String goodStoreName) {
        this.goodStoreName = goodStoreName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInventoryNum() {
        return inventoryNum;
    }

    public void setInventoryNum(String inventoryNum) {
        this.inventoryNum = inventoryNum;
    }
}
