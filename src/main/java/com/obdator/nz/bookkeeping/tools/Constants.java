package com.obdator.nz.bookkeeping.tools;

import android.os.Environment;

/**
 * Where the app keeps the pictures it takes and shrinks.
 */
public class Constants {

    public static final String filePath = Environment.getExternalStorageDirectory() + "/bookkeeping/images/";
}
