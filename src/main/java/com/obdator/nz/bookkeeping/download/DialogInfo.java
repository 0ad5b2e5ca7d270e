/*
 * Holds the activity, four texts and the left and right click callbacks that configure a
 * two-button dialog.
 */
package com.obdator.nz.bookkeeping.download;

import android.app.Activity;

/**
 * 下载弹出框
 */
public class DialogInfo {
	public Activity ctx;
	public String titleText;
	public String contentText;
	public String leftText;
	public String rightText;
	public String leftCheckText;
	public String rightCheckText;
	public ClickEvent leftListener;
	public ClickEvent rightListener;
}
