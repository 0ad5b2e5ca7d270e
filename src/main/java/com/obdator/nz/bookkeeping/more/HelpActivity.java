/*
 * Shows help content in a WebView: once the header is set up, initView configures the view's
 * settings and loads a page that ships with the app.
 */
package com.obdator.nz.bookkeeping.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;

public class HelpActivity extends BaseActivity {
    private WebView report_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_help);

        initHead(null);
        tv_head.setText("帮助");

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        report_webview = (WebView) findViewById(R.id.report_webview);
        // All settings are applied before loadUrl, so the page loads with scripts and zoom already
        // enabled.
        report_webview.getSettings().setJavaScriptEnabled(true);
        // 支持缩放
        report_webview.getSettings().setSupportZoom(true);
        // 支持多窗口
        report_webview.getSettings().setSupportMultipleWindows(true);
        // 允许文件访问
        report_webview.getSettings().setAllowFileAccess(true);
        // 设置WebView缩放支持
        report_webview.getSettings().setBuiltInZoomControls(true);

        report_webview.loadUrl("file:///android_asset/ex/explain.htm");
    }
}
