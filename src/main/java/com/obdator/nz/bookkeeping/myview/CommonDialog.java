package com.obdator.nz.bookkeeping.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.obdator.nz.bookkeeping.R;

/**
 * One-button message dialog (layout common_dialog). Its views exist as soon as it is built:
 * callers look up common_dialog_content for the message and common_dialog_submit for the button
 * and set them before show(). Built from a non-Activity context, such as a service, it shows as
 * an overlay window.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        if (!(context instanceof Activity) && getWindow() != null) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }
}
