/*
 * Shows the web page at a given URL in a centred dialog with a close button and a loading progress
 * bar. The constructor keeps the URL, onCreate binds the views, configures the WebView and loads
 * the URL, and show() sizes the window to part of the device size. onStart and onStop resume and
 * pause the WebView along with the dialog. The WebView clients keep link navigation inside the
 * dialog and move the progress bar.
 */
package com.obdator.nz.bookkeeping.ui.sale;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DensityUtil;

public class CouponDetailDialog extends Dialog {
    private Context mContext;
    private ImageView close;
    private ProgressBar msgProgressBarLoading;
    private WebView mwebView;
    private String couponUrl;

    public CouponDetailDialog(Context context, String couponUrl) {
        // Uses the loading_dialog theme instead of the default dialog theme.
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.couponUrl = couponUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail_dialog);
        close = findViewById(R.id.close);

        msgProgressBarLoading = findViewById(R.id.msg_progressBarLoading);
        mwebView = findViewById(R.id.mwebView);

        initListener();
        initWebView();

        mwebView.loadUrl(couponUrl);
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the size rules act on the shown window. Index 0 is scaled
        // for width and index 1 for height: 1080 and 1920 give 972 by 1536.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = (int) (DensityUtil.getDeviceInfo(mContext)[0] * 0.9);
        layoutParams.height = (int) (DensityUtil.getDeviceInfo(mContext)[1] * 0.8);
        // Removes the decor padding so the content fills the reduced window size.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mwebView != null) {
            mwebView.onResume();
        }
    }

    @Override
    protected void onStop() {
        if (mwebView != null) {
            mwebView.onPause();
        }
        super.onStop();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
            }
        }
    };

    private void initListener() {
        close.setOnClickListener(onClick);
    }

    private void initWebView() {
        mwebView.addJavascriptInterface(this, "android");
        mwebView.setWebChromeClient(webChromeClient);
        mwebView.setWebViewClient(webViewClient);
        WebSettings webSettings = mwebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Skips the cache, so each opening fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        /*扩大比例的缩放*/
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        /* 自适应屏幕 */
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Replaces the whole user agent string rather than appending to it.
        webSettings.setUserAgentString("电脑");//改变WebView的UA
        webSettings.setMediaPlaybackRequiresUserGesture(false);//视频播放不需要用户手势
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every followed link in this same WebView and reports it handled, so links do
            // not open an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完成后执行
            msgProgressBarLoading.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //页面开始加载时执行
            msgProgressBarLoading.setVisibility(View.VISIBLE);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Shows the alert as a native dialog but confirms the JsResult at once, so the page's
            // script carries on without waiting for the button.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        /**
         * 当接收到页面标题的时候
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("CouponWeb", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Mirrors the WebView's 0–100 progress onto the bar that onPageStarted shows and
            // onPageFinished hides.
            msgProgressBarLoading.setProgress(newProgress);
        }
    };
}
