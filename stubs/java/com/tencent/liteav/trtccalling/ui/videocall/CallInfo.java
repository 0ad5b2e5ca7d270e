// Stand-in for the TUICalling module's call record (com.tencent.liteav, not served by any
// registry): who was called and when, kept by the app (with Hawk) and posted on EventBus when a
// call ends. type 1 is a phone call the app saw end; a video call's record has type 0.
package com.tencent.liteav.trtccalling.ui.videocall;

import java.io.Serializable;

public class CallInfo implements Serializable {
    private String startTime;
    private String endTime;
    private String connectBusName;
    private String connectUserId;
    private String salemanBusId;
    private String salemanPhone;
    private String callId;
    private int type;
    private boolean record;

    public CallInfo() {
    }

    /** A record made by the call module for a call it placed. */
    public CallInfo(String callId, int type) {
        this.callId = callId;
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getConnectBusName() {
        return connectBusName;
    }

    public void setConnectBusName(String connectBusName) {
        this.connectBusName = connectBusName;
    }

    public String getConnectUserId() {
        return connectUserId;
    }

    public void setConnectUserId(String connectUserId) {
        this.connectUserId = connectUserId;
    }

    public String getSalemanBusId() {
        return salemanBusId;
    }

    public void setSalemanBusId(String salemanBusId) {
        this.salemanBusId = salemanBusId;
    }

    public String getSalemanPhone() {
        return salemanPhone;
    }

    public void setSalemanPhone(String salemanPhone) {
        this.salemanPhone = salemanPhone;
    }

    public String getCallId() {
        return callId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    @Override
    public String toString() {
        return "CallInfo{callId=" + callId + ", type=" + type + ", startTime=" + startTime
                + ", endTime=" + endTime + ", connectUserId=" + connectUserId + ", record=" + record + "}";
    }
}
