package com.obdator.nz.bookkeeping.ui.jchat.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a background thread.
 */
public class ThreadUtil {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void runInUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void runInThread(Runnable task) {
        executor.execute(task);
    }
}
