package com.obdator.nz.bookkeeping.req;

public interface OnRequestResult {
    /**
     * 请求成功
     * @param reqUrl
     * @param rspResult
     */
    void onRequestSuccess(String reqUrl, String rspResult);

    /**
     * 请求错误
     * @param errorType
     * @param errorInfo
     */
    void onRequestFailed(int errorType, String errorInfo);

}
