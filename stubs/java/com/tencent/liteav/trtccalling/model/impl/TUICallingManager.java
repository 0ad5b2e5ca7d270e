// Stand-in for the TUICalling module's call manager (com.tencent.liteav, not served by any
// registry; real calls need the TRTC native SDK). A call is placed but nothing connects: a video
// call ends unanswered at once, and its CallInfo (a new call id, type 0, no start time) is
// posted on EventBus on the main thread, as the module does when a video call ends. An audio
// call posts nothing.
package com.tencent.liteav.trtccalling.model.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.common.DateTools;
import com.tencent.liteav.trtccalling.ui.videocall.CallInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class TUICallingManager {
    private static final TUICallingManager INSTANCE = new TUICallingManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TUICallingManager sharedInstance() {
        return INSTANCE;
    }

    public void call(final String[] userIds, TUICalling.Type type) {
        if (type != TUICalling.Type.VIDEO) {
            return;
        }
        final CallInfo ended = new CallInfo(UUID.randomUUID().toString(), 0);
        if (userIds != null && userIds.length > 0) {
            ended.setConnectUserId(userIds[0]);
        }
        ended.setEndTime(DateTools.getTodayDate());
        main.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(ended);
            }
        });
    }
}
