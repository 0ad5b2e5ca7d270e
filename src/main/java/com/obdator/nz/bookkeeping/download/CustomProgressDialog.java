/*
 * Shows a centered download dialog with a progress bar, a percentage label, a hidden error text
 * and two buttons. The constructor inflates and sizes the layout, finds the views and wires the
 * buttons to the listeners in the given DialogInfo. Callers then drive it with setMax, setProgress
 * and showError. Losing window focus dismisses it.
 */
package com.obdator.nz.bookkeeping.download;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdator.nz.bookkeeping.R;
import com.obdator.nz.bookkeeping.tools.DialogInfo;

/**
 * 下载弹出框UI
 */

public class CustomProgressDialog extends Dialog {
	private Button dlg_cancle;
	private Button dlg_submit;
	private ProgressBar loadingImageView;
	private TextView error;
	private TextView percent;
	private int max = 100;
	private int progress;

	public CustomProgressDialog(Context context, int theme, final DialogInfo info, int type) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics p;
		p = new DisplayMetrics();
		display.getMetrics(p);
		int px = p.widthPixels;
		// Width is 80% of the screen, e.g. 864 px on a 1080 px display; height follows the
		// content.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (px * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);

		LayoutInflater mInflater = getLayoutInflater();
		View v = mInflater.inflate(R.layout.customprogressdialog, null);

		this.setContentView(R.layout.customprogressdialog);
		this.setContentView(v, params);
		this.getWindow().getAttributes().gravity = Gravity.CENTER; // 显示在中间
		percent = (TextView) v.findViewById(R.id.id_tv_loadingmsg);
		loadingImageView = (ProgressBar)v.findViewById(R.id.loadingImageView);
		dlg_cancle = (Button) v.findViewById(R.id.dlg_cancle);
		error = (TextView) v.findViewById(R.id.error);
		error.setVisibility(View.GONE);
		// Type 1 hides the cancel button, leaving only submit.
		if(type == 1){
			dlg_cancle.setVisibility(View.GONE);
		}
		dlg_submit = (Button) v.findViewById(R.id.dlg_submit);
		dlg_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Runs the right listener first, then hides any error text shown by showError.
				if (info.rightListener != null)
					info.rightListener.click();
				error.setVisibility(View.GONE);
			}
		});
		dlg_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses before calling the left listener, so the listener runs with the dialog
				// already closed.
				dismiss();
				if (info.leftListener != null)
					info.leftListener.click();
			}
		});
	}

	// 失去焦点时关闭弹出框
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			dismiss();
		}
	}

	public CustomProgressDialog(Context context, final DialogInfo info, int type) {
		this(context, R.style.CustomProgressDialog, info, type);
	}
	public void setMax(int max){
		this.max = max;
		loadingImageView.setMax(max);
	}
	public void setProgress(int current){
		loadingImageView.setProgress(current);
		// Percent is current over max, truncated: current 30 with max 200 gives 15%. Max is 100
		// unless setMax changed it.
		percent.setText((int)(((current*1.0/max)*100))+"%");
	}

	public void showError(int code){
		// Only code 101 makes the error text visible; other codes change nothing.
		if(code == 101){
			error.setVisibility(View.VISIBLE);
		}
	}
}
