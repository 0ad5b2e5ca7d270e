package com.obdator.nz.bookkeeping.tools;

import android.content.Context;

import com.obdator.nz.bookkeeping.myview.CommonDialog;

/**
 * The one-button message dialog under its tools name; see myview.CommonDialog.
 */
public class CommonDialog2 extends CommonDialog {

    public CommonDialog2(Context context) {
        super(context);
    }
}
