package com.obdator.nz.bookkeeping.tools;

import android.content.res.Resources;

/**
 * Screen size without a context.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
