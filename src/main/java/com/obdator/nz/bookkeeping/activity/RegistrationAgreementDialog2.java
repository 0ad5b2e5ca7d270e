/*
 * Presents the privacy text in a dialog that only its buttons can close, using an X5WebView, and
 * reports the choice through a PrivacyClickEvent. onCreate runs on the first show and finds the
 * view. It calls initWebView, which sets up the progress bar and chrome client, then loads stored
 * HTML, or the page in url when nothing is stored. It then wires both buttons. Declining swaps
 * this dialog for the static confirmation dialog, which ends in agree or disagree. dismiss
 * destroys the WebView.
 */
package com.obdator.nz.bookkeeping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.myview.X5WebView;
import com.obdator.nz.bookkeeping.tools.DensityUtil;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.tools.PrivacyClickEvent;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class RegistrationAgreementDialog2 extends Dialog {

    private Context mContext;
    private PrivacyClickEvent privacyClickEvent;
    private String htmlString = "<style type='text/css'> img{display:block;width:100%} </style>";
    private MySharePreferences mySharePreferences;

    private X5WebView mWebView;
    private ProgressBar mPageLoadingProgressBar;
    /**
     * Loaded only when preferences hold no privacy text.
     */
    private String url = "https://fileftp.shop-vendor.example/ftpfle/snb-privacy.html";

    /**
     * The context must be an Activity if the decline button is used, since that handler casts
     * mContext to Activity.
     */
    public RegistrationAgreementDialog2(Context context, PrivacyClickEvent event) {
        super(context,R.style.loading_dialog);
        mContext = context;
        privacyClickEvent = event;
        mySharePreferences = new MySharePreferences(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yinsi);
        mWebView = (X5WebView) findViewById(R.id.internet_webview);
        final Button sureButton = findViewById(R.id.tv_sure);
        final Button cacleButton = findViewById(R.id.tv_cancle);

        initWebView();

        // Neither a touch outside nor Back closes the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agree runs first; the isShowing check skips dismiss when the dialog is already
                // hidden.
                if (privacyClickEvent != null) {
                    privacyClickEvent.agree();
                }
                if (RegistrationAgreementDialog2.this.isShowing()) {
                    RegistrationAgreementDialog2.this.dismiss();
                }
            }
        });

        cacleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog opens before this one closes, so the second prompt takes
                // over; a non-Activity context makes the cast throw.
                yinsiDialog2((Activity) mContext, privacyClickEvent);


                if (RegistrationAgreementDialog2.this.isShowing()) {
                    RegistrationAgreementDialog2.this.dismiss();
                }
            }
        });
    }

    private void initProgressBar() {
        // Has to run before any chrome-client callback, because onProgressChanged uses this bar,
        // which is why initWebView calls it first. A maximum of 100 matches the 0 to 100 progress
        // values.
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.internet_progressbar);
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(this.getContext().getResources()
                .getDrawable(R.drawable.color_progressbar));
    }

    @Override
    public void show() {
        super.show();
        // Example: if getDeviceInfo returns 1080 and 2000, the window becomes 972 wide and 1400
        // high after the int cast drops the fraction.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) ((double) DensityUtil.getDeviceInfo(mContext)[0] * 0.9);
        lp.height = (int) ((double) DensityUtil.getDeviceInfo(mContext)[1] * 0.7);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    private void initWebView() {
        initProgressBar();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(null, s, s1, jsResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);

                // At 100 the bar hides; any lower value shows it again if hidden and sets the
                // value, so a later load brings the bar back.
                if (i == 100) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                } else {
                    if (mPageLoadingProgressBar.getVisibility() == View.GONE)
                        mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                    mPageLoadingProgressBar.setProgress(i);
                }

            }

            // Both bodies are empty and do not call super, so requests to show or hide a
            // full-screen custom view do nothing.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

            }

            @Override
            public void onHideCustomView() {

            }
        });

        // Non-empty stored HTML wins over url and, with a null base URL, resolves relative
        // references against about:blank.
        if (!TextUtils.isEmpty(mySharePreferences.getPrivacy())) {
            mWebView.loadDataWithBaseURL(null, mySharePreferences.getPrivacy(), "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(url);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Destroys the WebView on every dismiss, including those from the button handlers; the
        // field keeps its reference.
        if (mWebView != null) {
            mWebView.destroy();
        }

    }


    /**
     * Needs onCreate to have run, since mWebView is assigned there.
     */
    public void clear() {
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearMatches();
        mWebView.clearSslPreferences();
    }

    /**
     * Static so the decline handler can open it while dismissing this dialog. It shows the
     * exit-or-continue prompt with a custom layout.
     */
    public static void yinsiDialog2(Activity context, final PrivacyClickEvent listener) {
        final Dialog dlg = new android.app.AlertDialog.Builder(context, R.style.DialogTheme).create();
        // The feature is requested before show, and show runs before setContentView so the custom
        // layout replaces the AlertDialog's own.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.show();
        View view = context.getLayoutInflater().inflate(R.layout.dlg_content, null);
        Display d = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // 获取屏幕宽、高用
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                (int) (dm.widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width is 80% of the display's pixel width, e.g. (int)(1080*0.8)=864, and the height
        // wraps the content.
        dlg.setContentView(view, lParams);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        TextView dlgContent = (TextView) view.findViewById(R.id.dlg_content);

        Button dlgCancle = (Button) view.findViewById(R.id.dlg_cancle);

        Button dlgSubmit = (Button) view.findViewById(R.id.dlg_submit);

        dlgContent.setText("进入农资售货宝前，需先同意隐私声明，否则将退出应用");
        dlgCancle.setText("退出应用");
        dlgSubmit.setText("同意并继续");

        // Exiting dismisses first and then calls disagree, while continuing calls agree first and
        // then dismisses.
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
