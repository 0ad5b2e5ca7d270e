package com.obdator.nz.bookkeeping.ui.jchat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat module's own settings: the cached password, avatar path and registered nickname.
 * ANYApplication calls init before any other member.
 */
public class SharePreferenceManager {

    private static final String KEY_CACHED_PSW = "jchat_cached_psw";
    private static final String KEY_CACHED_AVATAR_PATH = "jchat_cached_avatar_path";
    private static final String KEY_REGISTER_USERNAME = "jchat_register_username";

    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setCachedPsw(String psw) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_PSW, psw).apply();
        }
    }

    public static void setCachedAvatarPath(String path) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_AVATAR_PATH, path).apply();
        }
    }

    public static void setRegisterUsername(String username) {
        if (sp != null) {
            sp.edit().putString(KEY_REGISTER_USERNAME, username).apply();
        }
    }
}
