package com.obdator.nz.bookkeeping.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with the result of a payment. It hands the result on to the waiting
 * screen as the broadcast PAYRESULT_RECEIVED_ACTION, extra "code" (0 paid, -1 error, other values
 * cancelled), and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String PAYRESULT_RECEIVED_ACTION = "com.obdator.nz.bookkeeping.PAYRESULT_RECEIVED_ACTION";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(PAYRESULT_RECEIVED_ACTION);
            // Sent to this app only, which also reaches the receivers registered as not exported.
            intent.setPackage(getPackageName());
            intent.putExtra("code", resp.errCode);
            sendBroadcast(intent);
        }
        finish();
    }
}
