package com.obdator.nz.bookkeeping.ui.jchat.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdator.nz.bookkeeping.ANYApplication;

/**
 * A chat user who has signed in on this device, kept per user name and app key.
 */
public class UserEntry {

    private static final String PREFS_NAME = "jchat_users";

    public String username;
    public String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    /**
     * The saved entry of that user, or null when none was saved.
     */
    public static UserEntry getUser(String username, String appKey) {
        if (prefs().getBoolean(key(username, appKey), false)) {
            return new UserEntry(username, appKey);
        }
        return null;
    }

    public void save() {
        prefs().edit().putBoolean(key(username, appKey), true).apply();
    }

    private static String key(String username, String appKey) {
        return appKey + "/" + username;
    }

    private static SharedPreferences prefs() {
        return ANYApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
