package com.obdator.nz.bookkeeping.tools.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

/**
 * Finds the phone's maker and opens its security app, where autostart is allowed. A maker's app
 * that is not installed throws ActivityNotFoundException, and the caller falls back to the
 * system's app settings.
 */
public class MobileButlerUtil {

    private final Context context;

    public MobileButlerUtil(Context context) {
        this.context = context;
    }

    private boolean is(String brand) {
        return Build.BRAND != null && Build.BRAND.toLowerCase(Locale.ROOT).equals(brand)
                || Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals(brand);
    }

    private void open(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new ActivityNotFoundException(packageName);
        }
        context.startActivity(intent);
    }

    public boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public boolean isXiaomi() {
        return is("xiaomi");
    }

    public boolean isOPPO() {
        return is("oppo");
    }

    public boolean isVIVO() {
        return is("vivo");
    }

    public boolean isMeizu() {
        return is("meizu");
    }

    public boolean isSamsung() {
        return is("samsung");
    }

    public boolean isLeTV() {
        return is("letv");
    }

    public boolean isSmartisan() {
        return is("smartisan");
    }

    public void goHuaweiSetting() {
        open("com.huawei.systemmanager");
    }

    public void goXiaomiSetting() {
        open("com.miui.securitycenter");
    }

    public void goOPPOSetting() {
        open("com.coloros.safecenter");
    }

    public void goVIVOSetting() {
        open("com.iqoo.secure");
    }

    public void goMeizuSetting() {
        open("com.meizu.safe");
    }

    public void goSamsungSetting() {
        open("com.samsung.android.sm");
    }

    public void goLetvSetting() {
        open("com.letv.android.letvsafe");
    }

    public void goSmartisanSetting() {
        open("com.smartisanos.security");
    }
}
