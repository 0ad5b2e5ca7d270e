/*
 * Callback with no arguments and no result, run when a dialog button is clicked.
 */
package com.obdator.nz.bookkeeping.download;

/**
 * 下载弹出框按钮点击事件接口
 */
public interface ClickEvent {
	void click();
}
