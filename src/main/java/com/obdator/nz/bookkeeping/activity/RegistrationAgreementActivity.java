/*
 * Shows the user agreement and privacy text in a WebView. The text comes from preferences, and the
 * bundled HTML asset is used when nothing is stored. onCreate first sends a request whose JSON
 * reply privacyHandler parses and saves through savePrivacy. It then calls initWebView, which
 * configures the view and loads whatever getPrivacy returns at that moment. The reply only reaches
 * the Handler as a message after onCreate returns, so freshly fetched text appears on a later
 * opening. The two client fields drive the progress bar from page events, and onDestroy tears the
 * WebView down.
 */
package com.obdator.nz.bookkeeping.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.obdator.nz.bookkeeping.BaseActivity;
import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.JsonParseTools;
import com.lordavio.rsp.been.RspPrivacyResult;
import com.veldedor.request.ex.RequestParams;

public class RegistrationAgreementActivity extends BaseActivity {

    WebView internetWebview;
    ProgressBar internetProgressbar;
    String url = "http://pc.shop-vendor.example/privacyThat.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);
        initHead(null);
        tv_head.setText("用户协议及隐私说明");

        internetWebview = (WebView) findViewById(R.id.internet_webview);
        internetProgressbar = (ProgressBar) findViewById(R.id.internet_progressbar);

        getPrivacy();

        initWebView();
    }

    private void getPrivacy() {
        RequestParams params = new RequestParams();
        // The 4 is the what value privacyHandler parses as the JSON reply. privacyHandler is a
        // field initialiser, so it already exists when onCreate calls this.
        loginrequst(this, "http://aioapi.shop-vendor.example/any/rest/getAppPrivacyContent", privacyHandler, 4, params);
    }


    private void initWebView() {

        // Both clients are field initialisers set at construction. Attaching them before either
        // load call below lets the first page's events reach the progress bar.
        internetWebview.setWebChromeClient(webChromeClient);
        internetWebview.setWebViewClient(webViewClient);
        WebSettings webSettings = internetWebview.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false); //播放音乐不需要手动点击
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);

        // Text is drawn at 230% of its normal size.
        webSettings.setTextZoom(230);

        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets a secure page pull in insecure subresources; the API exists only from level 21,
            // hence the guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // TextUtils.isEmpty treats null and "" alike, so both fall back to the bundled asset.
        // Stored HTML gets a null base URL, so relative references in it resolve against
        // about:blank.
        if (!TextUtils.isEmpty(mySharePreferences.getPrivacy())) {
            internetWebview.loadDataWithBaseURL(null, mySharePreferences.getPrivacy(), "text/html", "utf-8", null);
        } else {
            internetWebview.loadUrl("file:///android_asset/privacyThat.html");
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            internetProgressbar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            internetProgressbar.setVisibility(View.VISIBLE);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100, the range of the bar's default maximum.
            internetProgressbar.setProgress(newProgress);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loading about:blank, stopping, then detaching both clients means later page events no
        // longer reach the progress-bar callbacks. Nulling the field makes a second pass skip this
        // block.
        if (internetWebview != null) {
            internetWebview.loadUrl("about:blank");
            internetWebview.stopLoading();
            internetWebview.setWebChromeClient(null);
            internetWebview.setWebViewClient(null);
            internetWebview.destroy();
            internetWebview = null;
        }

    }


    /**
     * Needs the WebView to exist, so call it only before onDestroy nulls the field;
     * clearCache(true) also removes disk-cached files.
     */
    public void clear() {
        internetWebview.clearHistory();
        internetWebview.clearCache(true);
        internetWebview.clearFormData();
        internetWebview.clearMatches();
        internetWebview.clearSslPreferences();
    }

    private final Handler privacyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cases 1 and 3 show the same network-error toast, 2 shows the no-network toast, and
            // any other value is ignored.
            switch (msg.what) {
                case 1:
                    Toast.makeText(RegistrationAgreementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 2://没网络
                    Toast.makeText(RegistrationAgreementActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(RegistrationAgreementActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // msg.obj must hold the JSON string. A null parse or a reply without data
                    // leaves the stored text as it was.
                    RspPrivacyResult data = JsonParseTools.fromJsonObject((String) msg.obj, RspPrivacyResult.class);
                    if (data != null && data.getData() != null) {
                        mySharePreferences.savePrivacy(data.getData().getPrivacyContent());
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
