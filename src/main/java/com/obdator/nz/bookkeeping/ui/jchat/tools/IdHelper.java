package com.obdator.nz.bookkeeping.ui.jchat.tools;

import android.content.Context;

/**
 * Looks up resource ids by name.
 */
public class IdHelper {

    public static int getViewID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
