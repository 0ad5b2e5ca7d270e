// Stand-in for Tencent TUICore's login (com.tencent.qcloud.tuicore, not served by any registry).
// The IM sign-in is a service and is not rebuilt: login succeeds locally for any user id with a
// signature, on the main thread, and no connection is made.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

public class TUILogin {
    /** The SDK's code for a missing or invalid user signature. */
    private static final int ERR_USER_SIG = 6206;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TUILogin() {
    }

    /** Nothing to start: there is no connection whose events the listener would get. */
    public static void init(Context context, int sdkAppId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
    }

    public static void login(String userId, String userSig, final V2TIMCallback callback) {
        final boolean ok = !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERR_USER_SIG, "userSig is empty");
                }
            }
        });
    }
}
