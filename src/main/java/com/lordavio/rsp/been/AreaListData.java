package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * An area (province, city, county...) with its children.
 */
public class AreaListData implements Serializable {

    private String id;
    private String name;
    private String areaCode;
    private boolean status;
    private List<AreaListData> childrens;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<AreaListData> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<AreaListData> childrens) {
        this.childrens = childrens;
    }
}
