package com.veldedor.request.utils;

import android.util.Log;

/**
 * Log helper of the request library; d and e take an optional String.format pattern.
 */
public class CLog {

    private static final String TAG = "CLog";

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }
}
