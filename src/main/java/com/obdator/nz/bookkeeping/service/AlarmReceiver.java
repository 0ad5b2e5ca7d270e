/*
 * Restarts UserBehaviorService with a fixed action on each alarm broadcast, so its upload runs
 * again and schedules the next alarm; extras are not forwarded.
 */
package com.obdator.nz.bookkeeping.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 闹钟接收器
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, UserBehaviorService.class);
        i.setAction("android.intent.action.RESPOND_OPERATION_MESSAGE");
        context.startService(i);
    }
}
