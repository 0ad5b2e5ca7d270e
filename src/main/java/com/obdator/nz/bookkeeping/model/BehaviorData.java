/*
 * Carries one record of user behaviour as six String fields with getters, setters and a toString,
 * and does no checking or conversion.
 */
package com.obdator.nz.bookkeeping.model;

public class BehaviorData {
    /**
     * tid, fid and uid are kept as strings with no format check, and any of them may be null.
     */
    private String tid;
    private String fid;
    private String operationDescription;//操作描述(登录，购物车，...）
    private String uid;
    /**
     * bd and ed are plain text, so the class does not check that ed comes after bd.
     */
    private String bd;//begindate，
    private String ed;//endDate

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
     * Prints all six fields in declaration order, each in quotes, with a null field shown as null.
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
