package com.obdator.nz.bookkeeping;

import android.app.Activity;
import android.app.Application;

import cn.jpush.im.android.api.JMessageClient;

import com.blankj.utilcode.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdator.nz.bookkeeping.tools.MySharePreferences;
import com.obdator.nz.bookkeeping.ui.jchat.util.SharePreferenceManager;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens for a full exit, the shared login state (role ids that
 * are refused, the boss-app download address, the IM nickname), and starts the outside SDKs once
 * the user has agreed to the privacy policy.
 */
public class ANYApplication extends Application {

    private static ANYApplication instance;

    /** Role ids of the signed-in employee; every id listed here is refused. */
    public static List<String> employeeRoleList = new ArrayList<>();
    /** Download address of the boss app, from getAinongyouVersion. */
    public static String DOWNLOAD_URL = "";
    public static String currentUserNick;

    private final List<Activity> activityList = new ArrayList<>();
    private boolean sdkInited;
    private boolean pushInited;
    private String pushUserId;

    public static ANYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The privacy dialog on the first run calls initSDK itself once the user agrees.
        if (!new MySharePreferences(this).getFirstRun()) {
            initSDK();
        }
    }

    /**
     * Starts the outside SDKs. Runs only after the privacy consent.
     */
    public void initSDK() {
        if (sdkInited) {
            return;
        }
        sdkInited = true;
        Utils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Hawk's default encryption needs native code, so it stores plain values.
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        SharePreferenceManager.init(this, "JChat_configs");
        JMessageClient.init(this, true);
    }

    /**
     * No push SDK is served: the push registration and the bound user are kept here only.
     */
    public void initPush() {
        pushInited = true;
    }

    public void bindUserID(String userId) {
        if (pushInited) {
            pushUserId = userId;
        }
    }

    public void unBindUserID(String userId) {
        if (userId != null && userId.equals(pushUserId)) {
            pushUserId = null;
        }
    }

    public void unInitPush() {
        pushInited = false;
        pushUserId = null;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Closes every screen that was added.
     */
    public void exitActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
