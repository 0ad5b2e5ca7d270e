/*
 * Holds the status block that every response class in this package embeds: two int codes, a flag,
 * a message and extra text, with plain accessors and a one-line toString.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

public class RspState implements Serializable {

    /**
     * Primitive fields default to 0 and false, so a status that was never filled in reads as code
     * 0 and status 0.
     */
    private int code;
    private boolean hasMoreInfo;
    private String message;
    private String moreInfomation;
    private int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isHasMoreInfo() {
        return hasMoreInfo;
    }

    public void setHasMoreInfo(boolean hasMoreInfo) {
        this.hasMoreInfo = hasMoreInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMoreInfomation() {
        return moreInfomation;
    }

    public void setMoreInfomation(String moreInfomation) {
        this.moreInfomation = moreInfomation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A fresh instance prints RspState [code=0, hasMoreInfo=false, message=null,
     * moreInfomation=null, status=0]. Null strings appear as the plain text null.
     */
    @Override
    public String toString() {
        return "RspState [code=" + code + ", hasMoreInfo=" + hasMoreInfo + ", message=" + message + ", moreInfomation="
                + moreInfomation + ", status=" + status + "]";
    }

}
