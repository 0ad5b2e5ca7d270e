/*
 * Sends one HTTP request through the XRequest singleton, choosing the call by the mode code, and
 * turns the library's listener callbacks into the two-method OnRequestResult interface. Only a
 * failure or the final onDone reaches the caller; the other callbacks only log. The shorter requst
 * overload sends no extra headers. The two private helpers wrap a result or an error in RspData
 * and post it to a Handler as a Message.
 */
package com.obdator.nz.bookkeeping.req;

import android.os.Handler;
import android.os.Message;

import com.veldedor.request.XRequest;
import com.veldedor.request.base.Request;
import com.veldedor.request.config.DataType;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.interfaces.OnRequestListener;
import com.veldedor.request.network.HttpException;
import com.veldedor.request.response.NetworkResponse;
import com.veldedor.request.utils.CLog;

import java.io.File;
import java.util.Map;

public class RequestWrap {
    //post
    public static final int RQPOST = 0;
    //get
    public static final int RQGET = 1;
    //put
    public static final int RQPUT = 2;
    //删除
    public static final int RQDELETE = 3;
    //不要cache的
    public static final int RQGET_NOCACHE = 4;
    //上传
    public static final int UPLOAD = 5;
    //请求错误 参数异常
    public static final int RQST_PROG_ERR = 1;
    //请求错误 网络不可用
    public static final int RQST_NET_NO_AVAI = 2;
    //请求错误 服务器错误
    public static final int RQST_NET_ERR = 3;
    //请求正常
    public static final int RQST_NOR = 4;
    //请求超时
    public static final int RQST_TIME_OUT = 7;

    /**
     * @param reqUrl
     * @param mode         请求方式
     * @param hostName     请求认证信息
     * @param onRequestResult request result callback
     */
    public void requst(Object object, final String reqUrl, int mode, RequestParams rqParams, String hostName,
                       final OnRequestResult onRequestResult, Map<String,String> headerParams) {

        // A new listener is built per call and captures reqUrl, rqParams and onRequestResult, so
        // concurrent requests each report to their own callback.
        final OnRequestListener<String> listener = new OnRequestListener<String>() {

            @Override
            public void onRequestPrepare(Request<?> request) {
                CLog.d("GET请求准备");
            }

            @Override
            public void onRequestFinish(Request<?> request, Map<String, String> headers, String result) {
                CLog.d("RequstGET请求结果获取成功");
            }

            @Override
            public void onRequestFailed(Request<?> request, HttpException e) {
                CLog.e("请求结果失败===========" + reqUrl + "?"+rqParams.buildParameters());
                if(onRequestResult != null){
                    String tip = e.toString();
                    // The exception's HTTP error code is passed on as errorType; PayResultService
                    // matches it against the HttpState constants, so any value outside them lands
                    // in its default branch.
                    int httpErrorCode = e.getHttpErrorCode();
                    onRequestResult.onRequestFailed(httpErrorCode, tip);
                }
            }

            @Override
            public void onRequestRetry(Request<?> request, int retryCount, HttpException error) {
                CLog.e("GET请求结果失败，正在重试,当前重试次数：" + retryCount);
            }

            @Override
            public void onRequestDownloadProgress(Request<?> request, long currentBytes, long totalBytes) {
                // Progress is logged only when the library reports a positive total.
                if(totalBytes > 0){
                    CLog.d("onRequestDownloadProgress current：%d , total : %d", currentBytes, totalBytes);
                }
            }

            @Override
            public void onRequestUploadProgress(Request<?> request, long currentBytes, long totalBytes, int fileCount, File mFile) {
                if(totalBytes > 0){
                    CLog.d("onRequestUploadProgress current：%d , total : %d", currentBytes, totalBytes);
                }
            }

            @Override
            public void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, String result) {
                CLog.d("RequstGET请求缓存加载成功");
            }

            @Override
            public boolean onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, String result) {
                CLog.d("GET请求网络数据解析完成");
                return true;
            }

            @Override
            public void onDone(Request<?> request, Map<String, String> headers, String result, DataType dataType) {
                CLog.d("请求完成");
                // A null callback is allowed: the request still runs, but its result is dropped.
                if(onRequestResult != null){
                    onRequestResult.onRequestSuccess(reqUrl, result);
                }
            }
        };

        // A mode outside 0 to 5 matches no case, so nothing is sent and no callback ever fires.
        switch (mode) {
            case RQPOST:
                // Each send call gets a key built from the URL plus a method word; for a post to
                // .../save the key is .../savepost.
                final String keypost = reqUrl + "post";
                XRequest.getInstance().sendPost(object, reqUrl, keypost, rqParams, listener, hostName,headerParams);
                break;
            case RQGET:
                // The GET key also appends hostName, an underscore and the params' string form, so
                // two GETs to one URL with different credentials or parameters get different keys.
                final String keyget = reqUrl + "get" + hostName + "_" + rqParams.toString();
                XRequest.getInstance().sendGet(object, reqUrl, keyget, rqParams, listener, hostName,headerParams);
                break;
            case RQPUT:
                final String keyput = reqUrl + "put";
                XRequest.getInstance().sendPut(object, reqUrl, keyput, rqParams, listener, hostName,headerParams);
                break;
            case RQDELETE:
                final String keydelete = reqUrl + "delete";
                XRequest.getInstance().sendDelete(object, reqUrl, keydelete, rqParams, listener, hostName,headerParams);
                break;
            case RQGET_NOCACHE:
                final String nocache = reqUrl + "get_nocache";
                XRequest.getInstance().sendGetNo(object, reqUrl, nocache, rqParams, listener, hostName,headerParams);
                break;
            case UPLOAD:
                // Upload is the only mode that passes no key.
                XRequest.getInstance().upload(object, reqUrl, rqParams, listener, hostName,headerParams);
                break;
        }
    }

    /**
     * Same as the full overload with headerParams set to null.
     */
    public void requst(Object object, final String reqUrl, int mode, RequestParams rqParams, String hostName,
                       final OnRequestResult onRequestResult){
        requst(object, reqUrl, mode, rqParams, hostName, onRequestResult, null);
    }

    /**
     * Wraps a successful result in RspData with msg.what set to type; a null handler drops it, and
     * data must be a String or the cast throws ClassCastException.
     */
    private void msgToUi(String reqUrl, Handler handler, int type, Object data) {
        if (handler == null) {
            return;
        }
        RspData rspData = new RspData();
        rspData.setReqUrl(reqUrl);
        rspData.setRspResult((String) data);
        Message msg = new Message();
        msg.what = type;
        msg.obj = rspData;
        handler.sendMessage(msg);
    }

    /**
     * Builds an RspData whose ErrData repeats the type, which is also used as msg.what; the
     * handler must be non-null here, because this method has no guard like the one in msgToUi.
     */
    private void netError(String reqUrl, Handler handler, int type, String errInfo) {
        RspData rspData = new RspData();
        rspData.setReqUrl(reqUrl);
        ErrData errData = new ErrData();
        errData.setErrType(type);
        errData.setErrReason(errInfo);
        rspData.setErrData(errData);
        Message msg = new Message();
        msg.what = type;
        msg.obj = rspData;
        handler.sendMessage(msg);
    }
}
