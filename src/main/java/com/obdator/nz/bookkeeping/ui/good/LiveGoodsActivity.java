package com.obdator.nz.bookkeeping.ui.good;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

/**
 * Shows the goods page of a scanned shop code (extra "goodUrl").
 */
public class LiveGoodsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_goods);
        initHead(null);
        tv_head.setText("商品详情");
        WebView live_goods_webview = (WebView) findViewById(R.id.live_goods_webview);
        live_goods_webview.setWebViewClient(new WebViewClient());
        live_goods_webview.getSettings().setJavaScriptEnabled(true);
        String goodUrl = getIntent().getStringExtra("goodUrl");
        if (!TextUtils.isEmpty(goodUrl)) {
            live_goods_webview.loadUrl(goodUrl);
        }
    }
}
