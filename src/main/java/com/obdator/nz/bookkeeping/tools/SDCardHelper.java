package com.obdator.nz.bookkeeping.tools;

import android.os.Environment;

/**
 * External storage checks for saving pictures.
 */
public class SDCardHelper {

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
