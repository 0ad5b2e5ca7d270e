package com.obdator.nz.bookkeeping.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast at once. A new message replaces the one still showing instead of queueing
 * behind it.
 */
public class MyToast {

    private static Toast toast;

    public static void makeText(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
