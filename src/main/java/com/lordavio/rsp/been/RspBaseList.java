/*
 * Response envelope whose payload is a list of BaseData rows, next to the status and paging info;
 * unlike RspBase it does not implement Serializable.
 */
package com.lordavio.rsp.been;

import java.util.List;

public class RspBaseList {

    private RspState status;            //信息状态
    private List<BaseData> data;
    private RspPagger pagger;            //分页信息

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public List<BaseData> getData() {
        return data;
    }

    public void setData(List<BaseData> data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    /**
     * The list is printed through its own toString, so a null list shows as data=null.
     */
    @Override
    public String toString() {
        return "RspBaseList{" +
                "status=" + status +
                ", data=" + data +
                ", pagger=" + pagger +
                '}';
    }
}
