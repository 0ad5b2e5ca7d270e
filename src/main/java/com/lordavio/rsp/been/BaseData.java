package com.lordavio.rsp.been;

import java.io.Serializable;
import java.util.List;

/**
 * An id and a name (unit, category, scope...), with optional children.
 */
public class BaseData implements Serializable {

    private String id;
    private String name;
    private List<BaseData> childData;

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

    public List<BaseData> getChildData() {
        return childData;
    }

    public void setChildData(List<BaseData> childData) {
        this.childData = childData;
    }
}
