/*
 * Polls a payment-status endpoint every five seconds for the sale id given in the start intent.
 * The runnable on handler calls getPayResult, which sends through requst and RequestWrap; the
 * reply returns as a Message to statusQueryHandler, which either lets the runnable keep reposting
 * or removes it. Status 2400 keeps polling, 2000 with pay code PAY000 broadcasts the sale details,
 * and other outcomes show a dialog; any request failure stops polling and shows a toast. Polling
 * ends by itself after about two minutes.
 */
package com.obdator.nz.bookkeeping.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.CommonDialog;
import com.obdator.nz.bookkeeping.req.HttpState;
import com.obdator.nz.bookkeeping.req.OnRequestResult;
import com.obdator.nz.bookkeeping.req.RequestWrap;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.model.UserInfo;
import com.obdator.nz.bookkeeping.ui.sale.bean.RspStatusQueryResult;
import com.veldedor.request.ex.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class PayResultService extends IntentService {

    private String paySaleMId ;
    /**
     * Elapsed polling time in milliseconds; it starts at 5000 to count the first delay posted in
     * onHandleIntent.
     */
    private int time = 5000;
    private CommonDialog commonDialog;

    public PayResultService() {
        super("PayResultService");
    }


    /**
     * Created when the service is constructed, which Android does on the main thread, so the
     * runnable runs on the main looper rather than on the IntentService worker thread and keeps
     * going after onHandleIntent returns.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Traced: the run at 5 s raises time to 10000 and polls; each later run adds 5000, so
            // the runs at 5 s through 110 s poll (22 requests) and the run at 115 s reaches 120000
            // and stops.
            time += 5000;
            if(time >= 2*60*1000){
                handler.removeCallbacks(runnable);
            }else {
                getPayResult();
                handler.postDelayed(this, 5000);
            }
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        paySaleMId = intent.getStringExtra("paySaleMId");
        handler.postDelayed(runnable, 5*1000);
    }

    private void getPayResult() {
        RequestParams rqParams = new RequestParams();
        rqParams.putParams("paySaleMId", paySaleMId);
        // Mode 4 is RequestWrap.RQGET_NOCACHE; inside requst the empty uid is replaced by stored
        // credentials when a user name is saved.
        requst(this,
                "http://aioapi.example/any/rest/pay/unifiedPaymentStatusQuery",
                statusQueryHandler, 4, rqParams,
                "");
    }

    private Handler statusQueryHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQST_NET_NO_AVAI:
                    handler.removeCallbacks(runnable);
                    Toast.makeText(PayResultService.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case RQST_PROG_ERR:
                    handler.removeCallbacks(runnable);
                    Toast.makeText(PayResultService.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case RQST_NET_ERR:
                    handler.removeCallbacks(runnable);
                    Toast.makeText(PayResultService.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case RQST_NOR:
                    RspStatusQueryResult rspStatusQueryResult = JsonParseTools.fromJsonObject((String) msg.obj, RspStatusQueryResult.class);
                    // A reply that does not parse gives null and is ignored, so the runnable keeps
                    // polling.
                    if(rspStatusQueryResult != null){
                        if(rspStatusQueryResult.getStatus().getStatus()==2000){
                            handler.removeCallbacks(runnable);

                            // Only pay code PAY000 sends the broadcast with the saleId, oddNumber
                            // and saleBarCode; any other pay code shows its external pay code in a
                            // dialog.
                            if(rspStatusQueryResult.getStatus().getPayCode().equals("PAY000")){
                                //通知广播接收器
                                Intent payResultIntent = new Intent("com.obdator.nz.bookkeeping.ANY_PAYRESULT_RECEIVED_ACTION");
                                payResultIntent.putExtra("saleId", rspStatusQueryResult.getData().getSaleId());
                                payResultIntent.putExtra("oddNumber", rspStatusQueryResult.getData().getOddNumber());
                                payResultIntent.putExtra("saleBarCode", rspStatusQueryResult.getData().getSaleBarCode());
                                sendBroadcast(payResultIntent);
                            }else {
                                //弹出dialog
                                show2Dialog(rspStatusQueryResult.getStatus().getExternalPayCode());
                            }
                        }else if(rspStatusQueryResult.getStatus().getStatus()!=2400){
                            // 2400 时继续轮询
                            handler.removeCallbacks(runnable);
                            // Any status other than 2000 and 2400 is final: polling stops and the
                            // server's message is shown.
                            show2Dialog(rspStatusQueryResult.getStatus().getMessage());
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Private copies of RequestWrap's RQST_* values (1 to 4), used as msg.what in this class.
     */
    private static final int RQST_NET_NO_AVAI = 2;
    private static final int RQST_PROG_ERR = 1;
    private static final int RQST_NET_ERR = 3;
    private static final int RQST_NOR = 4;

    protected void requst(Context context, String reqUrl, final Handler handler,
                       int mothed,  RequestParams requestParams,
                       String uid) {
        // Every request from this service carries source=2; null params are sent without it.
        if(requestParams!=null){
            requestParams.putParams("source", 2);
        }

        MySharePreferences mySharePreferences = new MySharePreferences(this);
        UserInfo userInfo = mySharePreferences.getAccountInfo();
        // A saved non-empty user name turns the auth value into "user:password"; otherwise the
        // caller's uid, which is empty when called from getPayResult, goes to RequestWrap as
        // hostName.
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getUserName())) {
            uid = userInfo.getUserName()+":"+userInfo.getPassword();
        }

        Map<String,String> headerParams = new HashMap<>();
        headerParams.put("any_user_id", mySharePreferences.getUserId());
        RequestWrap requestWrap = new RequestWrap();
        requestWrap.requst(context, reqUrl, mothed, requestParams, uid,
                new OnRequestResult() {
                    @Override
                    public void onRequestSuccess(String reqUrl, String rspResult) {
                        msgToUi(handler, RQST_NOR, rspResult);
                    }

                    @Override
                    public void onRequestFailed(int errorType, String errorInfo) {
                        // Qualified with PayResultService.this because the handler parameter
                        // shadows the polling field; any failure stops polling before the toast.
                        PayResultService.this.handler.removeCallbacks(runnable);
                        // errorType is the HTTP error code from RequestWrap; codes 2, 3, 4, 5 and
                        // 9 get their own text, and every other value, including 1, 6, 7 and 8,
                        // gets the default.
                        switch (errorType) {
                            case HttpState.ERROR_NOT_NETWORK://没有可用的网络
                                rspError("没有可用的网络");
                                break;
                            case HttpState.ERROR_SERVER://服务器错误
                                rspError("服务器错误");
                                break;
                            case HttpState.ERROR_SOCKET_TIMEOUT://请求超时
                                rspError("请求超时");
                                break;
                            case HttpState.ERROR_UNAUTHORIZED://用户认证失败
                                rspError("账号或密码错误");
                                break;
                            case HttpState.ERROR_NO_CONNECTION://无法连接到服务器
                                rspError("无法连接到服务器");
                                break;
                            default:
                                rspError("请求异常了");
                                break;
                        }
                    }
                }, headerParams);
    }

    private void msgToUi(Handler handler, int type, Object data) {
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = type;
        msg.obj = data;
        handler.sendMessage(msg);

    }

    /**
     * 请求错误提示
     */
    public void rspError(String rspError){
        if(!TextUtils.isEmpty(rspError)){
            Toast.makeText(this, rspError, Toast.LENGTH_SHORT).show();
        }
    }


    public void show2Dialog(String msg) {
        // Only one dialog at a time: a showing one is dismissed before a new one replaces the
        // field.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = new CommonDialog(this);
        TextView title = (TextView) commonDialog.findViewById(R.id.common_dialog_content);
        Button submit = (Button) commonDialog.findViewById(R.id.common_dialog_submit);
        title.setText(msg);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
        // Showing a dialog from a service context can throw BadTokenException; the same text then
        // falls back to a toast.
        try {
            commonDialog.show();
        } catch (WindowManager.BadTokenException e) {
            rspError(msg);
        }
    }
}
