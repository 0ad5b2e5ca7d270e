/*
 * Previews product details that arrive as an HTML string in the "html" intent extra. onCreate
 * binds the views and configures the WebView. It then shows the placeholder text when the extra is
 * null or empty, or renders the HTML in the WebView otherwise. The WebView exposes this activity
 * to page scripts under the name "android", drops that binding once the page navigates elsewhere,
 * and shows script alerts as native dialogs.
 */
package com.obdator.nz.bookkeeping.ui.storemanagement.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obdator.nz.bookkeeping.BasicActivity;
import com.obdator.nz.bookkeeping.R;

/**
 * 商品预览
 */

public class PreviewDetailsActivity extends BasicActivity {
    private WebView preview_details_webview ;
    private TextView preview_details_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_details);
        initHead(null);
        tv_head.setText("商品预览");
        initView();
        // initWebView must run after initView, because it uses the WebView field found there. It
        // must also run before the HTML is loaded, so the interface, clients and settings apply to
        // that first load.
        initWebView();

        String html=getIntent().getStringExtra("html");
        // Null and empty strings take the same path: the placeholder is shown and the WebView is
        // hidden.
        if (html==null){
            preview_details_nothing.setVisibility(View.VISIBLE);
            preview_details_webview.setVisibility(View.GONE);
        }else if (html.equals("")){
            preview_details_nothing.setVisibility(View.VISIBLE);
            preview_details_webview.setVisibility(View.GONE);
        }else {
            preview_details_nothing.setVisibility(View.GONE);
            preview_details_webview.setVisibility(View.VISIBLE);
            // The HTML is decoded as UTF-8, which matches the default encoding set in initWebView.
            preview_details_webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    private void initView() {
        preview_details_webview=findViewById(R.id.preview_details_webview);
        preview_details_nothing=findViewById(R.id.preview_details_nothing);
    }

    private void initWebView(){
        preview_details_webview.addJavascriptInterface(this,"android");//添加js监听 这样html中的js方法就能调用客户端
        preview_details_webview.setWebChromeClient(webChromeClient);
        preview_details_webview.setWebViewClient(webViewClient);

        WebSettings webSettings = preview_details_webview.getSettings();
        // Scripts must be enabled both for the page's own code and for the page to reach the
        // "android" interface added above.
        webSettings.setJavaScriptEnabled(true);
        //设置字符编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Zoom support, together with the wide viewport and overview mode below, lets a page wider
        // than the screen be scaled down to fit and then zoomed in.
        webSettings.setSupportZoom(true);
        //支持 viewport 标签，使用宽视口
        webSettings.setUseWideViewPort(true);
        //设置 WebView 是否使用预览模式加载界面，也就是缩小内容来适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUserAgentString("手机");
        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    private WebViewClient webViewClient=new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        // Every navigation the page requests is loaded in this same WebView rather than handed to
        // another app. Returning true tells the WebView that the load was handled here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //跳转后的页面不再提供客户端接口
            view.removeJavascriptInterface("android");
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    };

    private WebChromeClient webChromeClient=new WebChromeClient(){
        //用原生对话框显示网页中的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
}
