/*
 * Records the length of a phone call with the number stored in AinyContacts while a connectUserId
 * is set. Each phone-state broadcast first clears isRinging in the callInfo preferences, then acts
 * on the current call state: ringing sets isRinging, off-hook saves a start time, and idle starts
 * a thread that reads the newest call-log duration for the number. A positive duration posts a
 * CallInfo on EventBus and clears AinyContacts. phoneStateFlag lets only one idle event start that
 * lookup, because this class sets it false and never back to true.
 */
package com.obdator.nz.bookkeeping.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.obdator.nz.bookkeeping.tools.AinyContacts;
import com.obdator.nz.bookkeeping.tools.DateTools;
import com.tencent.liteav.trtccalling.ui.videocall.CallInfo;

import org.greenrobot.eventbus.EventBus;

public class PhoneStatReceiver extends BroadcastReceiver {
    private static boolean incomingFlag = false;
    private static String incoming_number = null;
    private static final String TAG = "PhoneStatReceiver";
    /**
     * The split string joins to "android.intent.action.PHONE_STATE", the platform's phone-state
     * broadcast action.
     */
    public static final String B_PHONE_STATE = "android.intent" +
            ".action.PHONE_STATE";
    public static boolean phoneStateFlag = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(B_PHONE_STATE)) {

            // Cleared before each broadcast is handled, so isRinging is true only after a ringing
            // state that passed the connectUserId check.
            context.getSharedPreferences("callInfo", Context.MODE_PRIVATE)
                    .edit().putBoolean("isRinging", false).commit();
            doReceivePhone(context, intent);
        }
    }

    public void doReceivePhone(Context context, Intent intent) {
        // May be null when the broadcast carries no number; getCallLogState then uses
        // AinyContacts.connectPhone.
        String phoneNumber = intent.getStringExtra(TelephonyManager
                .EXTRA_INCOMING_NUMBER);
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The state comes from TelephonyManager at receive time, not from the broadcast extras.
        int state = telephonyManager.getCallState();
        if (TextUtils.isEmpty(AinyContacts.connectUserId)) {
            return;
        }
        switch (state) {
            // 电话挂断
            case TelephonyManager.CALL_STATE_IDLE:
                // 通话状态改变时要执行的代码
                if (phoneStateFlag) {
                    phoneStateFlag = false;
                    // The start time saved at off-hook, or an empty string if none was saved; it
                    // is kept in a field for the thread.
                    startTime = context.getSharedPreferences("callInfo",
                            Context.MODE_PRIVATE).getString("start_time", "");
                    // The sleep and the call-log query run on a new thread, off the thread running
                    // onReceive.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                long duration = getCallLogState(context,
                                        phoneNumber);
                                // A zero duration, as with no matching log entry or a failed
                                // query, posts nothing and leaves AinyContacts set.
                                if (duration > 0) {
                                    CallInfo callInfo = new CallInfo();
                                    callInfo.setConnectUserId(AinyContacts
                                            .connectUserId);
                                    callInfo.setStartTime(startTime);
                                    callInfo.setEndTime(DateTools.getTodayDate
                                            ());
                                    callInfo.setType(1);
                                    EventBus.getDefault().post(callInfo);
                                    // Clearing connectUserId makes later broadcasts return at the
                                    // empty check.
                                    AinyContacts.connectUserId = "";
                                    AinyContacts.connectPhone = "";
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
            // 电话响铃
            case TelephonyManager.CALL_STATE_RINGING:
                context.getSharedPreferences("callInfo", Context.MODE_PRIVATE)
                        .edit().putBoolean("isRinging", true).commit();
                break;
            // 电话接通
            case TelephonyManager.CALL_STATE_OFFHOOK:
                context.getSharedPreferences("callInfo", Context.MODE_PRIVATE)
                        .edit().putString("start_time", DateTools
                        .getTodayDate()).commit();
                break;
        }

    }

    String startTime;

    private long getCallLogState(Context context, String incoming_number) {
        long
                duration = 0;
        if (TextUtils.isEmpty(incoming_number)) {
            incoming_number = AinyContacts.connectPhone;
        }
        // 呼叫记录数据库的uri地址
        try {
            ContentResolver aCr = context.getContentResolver();
            //查询数据库 参数: uri地址，需要去到的字段，查询语句，查询语句对应的值，排序（时间由大到小）
            PermissionChecker.checkSelfPermission(context, Manifest.permission
                    .READ_CALL_LOG);
            // Matches the exact number and sorts in the default call-log order, newest first.
            Cursor cursor = aCr.query(CallLog.Calls.CONTENT_URI,
                    new String[]{"number", "type", "duration"},
                    CallLog.Calls.NUMBER + "=?",//通过号码进行查询
                    new String[]{incoming_number}, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                int i = 0;
                // 按时间倒序，只取最近一条的通话时长
                while (cursor.moveToNext()) {
                    // Only the first row is read; for example, rows with durations 35 and 120 give
                    // 35.
                    if (i == 0) {
                        duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    }
                    i++;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero when nothing matches, the cursor is null, or the query throws, for example without
        // call-log permission.
        return duration;
    }

}
