// Stand-in for the TUICalling module's call manager (com.tencent.liteav, not served by any
// registry; real calls need the TRTC native SDK). A video call ends at once, and its CallInfo (a
// new call id, type 0) is posted on EventBus on the main thread, as the module does when a video
// call ends: unanswered (no start time), unless answerNext said that the callee answers it, then
// with its start time and an end time that many seconds later. An audio call posts nothing.
package com.tencent.liteav.trtccalling.model.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.ui.common.DateTools;
import com.tencent.liteav.trtccalling.ui.videocall.CallInfo;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class TUICallingManager {
    private static final TUICallingManager INSTANCE = new TUICallingManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** How long the callee talks on the next video call that they answer; -1: it goes unanswered. */
    private static int answerSeconds = -1;

    public static TUICallingManager sharedInstance() {
        return INSTANCE;
    }

    /** The callee answers the next video call, which lasts this many seconds (a test's call, or the start command's step answer). */
    public static void answerNext(int seconds) {
        answerSeconds = seconds;
    }

    public void call(final String[] userIds, TUICalling.Type type) {
        if (type != TUICalling.Type.VIDEO) {
            return;
        }
        final CallInfo ended = new CallInfo(UUID.randomUUID().toString(), 0);
        if (userIds != null && userIds.length > 0) {
            ended.setConnectUserId(userIds[0]);
        }
        if (answerSeconds >= 0) {
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long start = System.currentTimeMillis();
            ended.setStartTime(time.format(new Date(start)));
            ended.setEndTime(time.format(new Date(start + answerSeconds * 1000L)));
            answerSeconds = -1;
        } else {
            ended.setEndTime(DateTools.getTodayDate());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(ended);
            }
        });
    }
}
