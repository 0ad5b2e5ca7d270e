/*
 * Presents the privacy text in a dialog that only its two buttons can close, and reports the
 * user's choice through a PrivacyClickEvent. The constructor keeps the context and a preferences
 * helper. onCreate, which runs on the first show, sets up the WebView and both buttons, and show
 * then resizes the window. Agreeing calls agree and closes. Declining closes this dialog and opens
 * the static confirmation dialog, which ends in agree or disagree. Every dismiss also destroys and
 * nulls the WebView.
 */
package com.obdator.nz.bookkeeping.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DensityUtil;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.PrivacyClickEvent;

public class RegistrationAgreementDialog extends Dialog {

    private WebView internetWebview;
    private ProgressBar internetProgressbar;
    private PrivacyClickEvent privacyClickEvent;
    private Context mContext;

    private String htmlString = "<style type='text/css'> img{display:block;width:100%} </style>";
    private MySharePreferences mySharePreferences;

    /**
     * The context must be an Activity if the decline button is used, because that handler casts
     * mContext to Activity.
     */
    public RegistrationAgreementDialog(Context context, PrivacyClickEvent event) {
        super(context,R.style.loading_dialog);
        mContext = context;
        privacyClickEvent = event;
        mySharePreferences = new MySharePreferences(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yinsi);
        internetWebview = (WebView) findViewById(R.id.internet_webview);
        internetProgressbar = (ProgressBar) findViewById(R.id.internet_progressbar);
        final Button sureButton = findViewById(R.id.tv_sure);
        final Button cacleButton = findViewById(R.id.tv_cancle);

        initWebView();

        // Neither a touch outside nor Back closes the dialog, so the user has to pick one of the
        // buttons.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyClickEvent != null) {
                    privacyClickEvent.agree();
                }
                // agree runs before the dialog closes; the isShowing check skips dismiss, and its
                // WebView teardown, when the dialog is already hidden.
                if (RegistrationAgreementDialog.this.isShowing()) {
                    RegistrationAgreementDialog.this.dismiss();
                }
            }
        });

        cacleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog opens first and this one closes after, so the second
                // prompt takes over. The cast throws ClassCastException for a non-Activity
                // context.
                yinsiDialog2((Activity) mContext, privacyClickEvent);


                if (RegistrationAgreementDialog.this.isShowing()) {
                    RegistrationAgreementDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The window's attributes are set after the base show, which on its first call also runs
        // onCreate. Example: if getDeviceInfo returns 1080 and 2000, the window is
        // (int)(1080*0.9)=972 wide and (int)(2000*0.7)=1400 high, and the cast drops any fraction.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) ((double) DensityUtil.getDeviceInfo(mContext)[0] * 0.9);
        lp.height = (int) ((double) DensityUtil.getDeviceInfo(mContext)[1] * 0.7);
        // Removes the theme's inset around the decor view, so the content fills the sized window.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    private void initWebView() {

        internetWebview.setWebChromeClient(webChromeClient);
        internetWebview.setWebViewClient(webViewClient);
        WebSettings webSettings = internetWebview.getSettings();
        // setMediaPlaybackRequiresUserGesture exists from API 17, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false); //播放音乐不需要手动点击
        }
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
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Null or empty stored text falls back to the bundled asset. Stored HTML gets a null base
        // URL, so it resolves relative references against about:blank.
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
            // The value arrives in the 0 to 100 range that the bar's default maximum expects.
            internetProgressbar.setProgress(newProgress);
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // This block runs on every dismiss, including those from both button handlers. Detaching
        // the clients stops later page events from reaching the progress bar, and nulling the
        // field makes a repeat call skip the block.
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
     * Needs the WebView, so it works only between onCreate and the first dismiss.
     */
    public void clear() {
        internetWebview.clearHistory();
        internetWebview.clearCache(true);
        internetWebview.clearFormData();
        internetWebview.clearMatches();
        internetWebview.clearSslPreferences();
    }

    /**
     * Builds the exit-or-continue confirmation as an AlertDialog with a custom layout. It is
     * static, so the decline handler can call it without the instance it is about to dismiss.
     */
    public static void yinsiDialog2(Activity context, final PrivacyClickEvent listener) {
        final Dialog dlg = new android.app.AlertDialog.Builder(context, R.style.DialogTheme).create();
        // The window feature is requested before show, because features cannot be requested once
        // content exists. show runs before setContentView so the custom view replaces the
        // AlertDialog's built-in layout.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        View view = context.getLayoutInflater().inflate(R.layout.dlg_content, null);
        Display d = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // 获取屏幕宽、高用
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                (int) (dm.widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content is 80% of the display's pixel width and wraps its height, e.g. a 1080-pixel
        // display gives (int)(1080*0.8)=864.
        dlg.setContentView(view, lParams);
        dlg.setCanceledOnTouchOutside(false);
        // Only the two buttons can close this dialog.
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        TextView dlgContent = (TextView) view.findViewById(R.id.dlg_content);

        Button dlgCancle = (Button) view.findViewById(R.id.dlg_cancle);

        Button dlgSubmit = (Button) view.findViewById(R.id.dlg_submit);

        dlgContent.setText("进入农资售货宝前，需先同意隐私声明，否则将退出应用");
        dlgCancle.setText("退出应用");
        dlgSubmit.setText("同意并继续");

        // Exiting dismisses before calling disagree, while continuing calls agree before
        // dismissing. A null listener just closes the dialog.
        dlgCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (listener != null) {
                    listener.disagree();
                }


            }
        });

        dlgSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.agree();
                }
                dlg.dismiss();
            }
        });

    }
}
