package com.obdator.nz.bookkeeping.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. A verify call asks the user for what is not yet granted and tells
 * whether it was granted already.
 */
public class PermisionUtils {

    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_CONTACTS = 321;

    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    /** Whether the app may write to storage; asks for it when not. */
    public static boolean verifyStoragePermissions(Activity activity) {
        return verify(activity, STORAGE, REQUEST_STORAGE);
    }

    /** Asks for storage access at the start of the main screen. */
    public static void verifyStoragePermissions2(Activity activity) {
        verify(activity, STORAGE, REQUEST_STORAGE);
    }

    public static void verifyLocationPermissions(Activity activity) {
        verify(activity, LOCATION, REQUEST_LOCATION);
    }

    /** Whether the app may read the phone's contacts; asks for it when not. */
    public static boolean verifyContactPermissions(Activity activity) {
        return verify(activity, CONTACTS, REQUEST_CONTACTS);
    }

    private static boolean verify(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
