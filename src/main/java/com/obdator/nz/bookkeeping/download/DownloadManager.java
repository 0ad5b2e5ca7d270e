package com.obdator.nz.bookkeeping.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files over HTTP, one thread each, keyed by URL. A download can be paused (stopped,
 * the partial file kept) or cancelled (stopped, the partial file removed); starting the same URL
 * again starts it from the beginning.
 */
public class DownloadManager {

    private static final int STATE_RUNNING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_CANCELLED = 2;

    private static DownloadManager instance;

    private final Map<String, Task> tasks = new HashMap<>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void download(String url, String filePath, DownloadResponseHandler handler) {
        Task old = tasks.get(url);
        if (old != null) {
            old.state = STATE_PAUSED;
        }
        Task task = new Task(new DownloadInfo(url, filePath), handler);
        tasks.put(url, task);
        new Thread(task).start();
    }

    public synchronized void pause(String url) {
        Task task = tasks.remove(url);
        if (task != null) {
            task.state = STATE_PAUSED;
        }
    }

    public synchronized void cancelAll() {
        for (Task task : tasks.values()) {
            task.state = STATE_CANCELLED;
        }
        tasks.clear();
    }

    private synchronized void finished(Task task) {
        if (tasks.get(task.info.getUrl()) == task) {
            tasks.remove(task.info.getUrl());
        }
    }

    private class Task implements Runnable {
        final DownloadInfo info;
        final DownloadResponseHandler handler;
        volatile int state = STATE_RUNNING;

        Task(DownloadInfo info, DownloadResponseHandler handler) {
            this.info = info;
            this.handler = handler;
        }

        @Override
        public void run() {
            File file = new File(info.getFilePath());
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                info.setTotalBytes(conn.getContentLength());
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while (state == STATE_RUNNING && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        info.setCurrentBytes(info.getCurrentBytes() + len);
                        if (info.getTotalBytes() > 0) {
                            handler.onProgress(info.getCurrentBytes(), info.getTotalBytes());
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (state == STATE_PAUSED) {
                    handler.onPause(info);
                } else if (state == STATE_CANCELLED) {
                    file.delete();
                    handler.onCancle(info);
                } else {
                    finished(this);
                    handler.onFinish(file);
                }
            } catch (Exception e) {
                finished(this);
                if (state == STATE_RUNNING) {
                    handler.onFailure(e.getMessage());
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
