package com.obdator.nz.bookkeeping.tools;

import android.content.Context;

/**
 * Remembers which guide screens have been shown, by activity name.
 */
public class MyPreferences {

    private static final String FILE = "guide";

    public static boolean activityIsGuided(Context context, String activityName) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(activityName, false);
    }

    public static void setIsGuided(Context context, String activityName) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(activityName, true).apply();
    }
}
