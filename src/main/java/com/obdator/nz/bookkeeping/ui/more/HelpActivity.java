/*
 * Shows in-app help by loading a page bundled in the app's assets into a WebView, under a shared
 * header titled 帮助.
 */
package com.obdator.nz.bookkeeping.ui.more;

import android.os.Bundle;
import android.webkit.WebSettings;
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
	private void initView(){
		report_webview = (WebView)findViewById(R.id.report_webview);
		// The settings are applied before loadUrl so they take effect for the page as it first
		// loads; they turn on JavaScript, zoom with built-in controls, multiple windows and file
		// access.
		WebSettings webSettings = report_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
	    webSettings.setBuiltInZoomControls(true);
	    
	    report_webview.loadUrl("file:///android_asset/ex/explain.htm");
	}
}
