package com.obdator.nz.bookkeeping.tools;

import android.app.Activity;

/**
 * Picture shrinking for uploads under its tools name; the work is done by
 * com.js.photosdk.operate.OperateUtils.
 */
public class OperateUtils extends com.js.photosdk.operate.OperateUtils {

    public OperateUtils(Activity activity) {
        super(activity);
    }
}
