package com.obdator.nz.bookkeeping.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obdator.nz.bookkeeping.R;

/**
 * Keeps the usage upload (UserBehaviorService) in the foreground. UserBehaviorService goes to the
 * foreground with NOTICE_ID through startForeground, then starts this service, which takes the
 * same notification and removes it, so the upload service stays in the foreground without a
 * notification left on screen.
 */
public class ForUserBehaviorService extends Service {

    private static final int NOTICE_ID = 1001;
    private static final String CHANNEL_ID = "user_behavior";

    public static void startForeground(Service service) {
        service.startForeground(NOTICE_ID, buildNotification(service));
    }

    private static Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTICE_ID, buildNotification(this));
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
