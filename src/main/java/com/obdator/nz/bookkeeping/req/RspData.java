/*
 * Carries one request's URL with either its raw response text or, on the error path, an ErrData;
 * RequestWrap packs it into a Handler Message.
 */
package com.obdator.nz.bookkeeping.req;

public class RspData {
    //请求链接
    private String reqUrl;
    //返回结果
    private String rspResult;

    /**
     * Null unless set by netError.
     */
    private ErrData errData;

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getRspResult() {
        return rspResult;
    }

    public void setRspResult(String rspResult) {
        this.rspResult = rspResult;
    }

    public ErrData getErrData() {
        return errData;
    }

    public void setErrData(ErrData errData) {
        this.errData = errData;
    }
}
