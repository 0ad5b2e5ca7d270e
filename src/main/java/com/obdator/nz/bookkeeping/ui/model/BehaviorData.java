/*
 * Holds one record of user activity as six string fields with plain getters and setters, and
 * toString prints all six for logging. Unlike the other model beans here it does not implement
 * Serializable.
 */
package com.obdator.nz.bookkeeping.ui.model;

public class BehaviorData {

    /**
     * tid : 操作id
     * fid : 模块id
     * operationDescription : 操作描述
     * uid : 用户id
     * bd : 操作开始时间
     * ed : 操作结束时间
     */

    private String tid;
    private String fid;
    private String operationDescription;
    private String uid;
    /**
     * bd and ed are plain strings, so nothing here parses them or checks that the end time comes
     * after the start time.
     */
    private String bd;
    private String ed;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getOperationDescription() {
        return operationDescription;
    }

    public void setOperationDescription(String operationDescription) {
        this.operationDescription = operationDescription;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBd() {
        return bd;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    /**
     * A field that was never set prints as null inside the quotes, e.g. tid='null'.
     */
    @Override
    public String toString() {
        return "BehaviorData{" +
                "tid='" + tid + '\'' +
                ", fid='" + fid + '\'' +
                ", operationDescription='" + operationDescription + '\'' +
                ", uid='" + uid + '\'' +
                ", bd='" + bd + '\'' +
                ", ed='" + ed + '\'' +
                '}';
    }
}
