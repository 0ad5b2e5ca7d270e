package com.obdator.nz.bookkeeping.ui.good;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.req.ServerUrl;

/**
 * The shop's live-stream orders: the mall's order page (ServerUrl.LIVEORDERS), opened from the
 * more tab once the account is registered with the mall.
 */
public class LiveOrdersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_goods);
        initHead(null);
        tv_head.setText("直播订单");
        WebView webview = (WebView) findViewById(R.id.live_goods_webview);
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(ServerUrl.LIVEORDERS);
    }
}
