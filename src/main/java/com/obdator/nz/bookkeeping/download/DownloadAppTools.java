/*
 * Downloads a file into a fixed external-storage folder while a CustomProgressDialog shows
 * progress, then opens the result with the package installer. Each downloadAppFile call closes any
 * earlier dialog, stores a new one in the shared pBar field and calls DownloadManager.download
 * with a handler. Its progress reaches the dialog through pbarHandler messages; finish, failure
 * and cancel are posted through handler1. The retry button pauses the URL and calls
 * downloadAppFile again, and dismissing the dialog pauses the URL. Both handlers bind to the
 * creating thread's Looper, so an instance must be built on such a thread.
 */
package com.obdator.nz.bookkeeping.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.obdator.nz.bookkeeping.tools.ClickEvent;
import com.obdator.nz.bookkeeping.tools.DialogInfo;

import java.io.File;

public class DownloadAppTools {
    /**
     * Folder under the external storage root where every download is written; both download
     * methods create it if missing.
     */
    public final String FILEPATH = Environment.getExternalStorageDirectory() + "/ainongyou/files/apks/";
    /**
     * Only the latest dialog. Callbacks read this field rather than a local copy, so events from
     * an earlier download reach whichever dialog is current.
     */
    private CustomProgressDialog pBar;
    /**
     * Posts dialog and install work to the creating thread, whatever thread the download callbacks
     * run on.
     */
    private Handler handler1 = new Handler();
    private Handler pbarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 0 carries a percentage in arg1 and moves the dialog's bar; other values
            // are ignored.
            switch (msg.what) {
                case 0:
                    if (pBar != null) {
                        pBar.setProgress(msg.arg1);
                    }
                    break;
            }
        }
    };

    /**
     * type goes to the dialog, where 1 hides the cancel button; fileName names the target file
     * inside FILEPATH.
     */
    public void downloadAppFile(final Activity activity, final String URL, final int type, final String fileName) {
        File tmpF = new File(FILEPATH);
        if (!tmpF.exists()) {
            tmpF.mkdirs();
        }

        File file = new File(FILEPATH, fileName);
        DialogInfo info = new DialogInfo();
        info.ctx = activity;
        // Cancel button: closes the dialog, and the dismiss listener set below then pauses the
        // URL.
        info.leftListener = new ClickEvent() {
            @Override
            public void click() {
                if (null != pBar) {
                    pBar.cancel();
                }
            }
        };
        // Retry closes the dialog, pauses the URL, then posts a fresh call that builds a new
        // dialog and restarts the download. Because it is posted, the call runs after this click
        // handler returns.
        info.rightListener = new ClickEvent() {
            @Override
            public void click() {
                if (null != pBar) {
                    pBar.cancel();
                }
                DownloadManager.getInstance(activity).pause(URL);
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadAppFile(activity, URL, type, fileName);
                    }
                });
            }
        };
        // Closes a dialog left from an earlier call before the field is replaced.
        if (pBar != null) {
            pBar.cancel();
        }
        pBar = new CustomProgressDialog(activity, info, type);
        pBar.show();
        // The target path is FILEPATH plus a separator and fileName.
        DownloadManager.getInstance(activity).download(URL, FILEPATH + "/" + fileName, new DownloadResponseHandler() {
            @Override
            public void onFinish(final File downloadFile) {
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != pBar) {
                            pBar.cancel();
                        }
                        // The dialog is closed before the installer is opened.
                        update(activity, downloadFile);
                    }
                });
            }
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                Log.e("DownLoadManager", currentBytes + "----" + totalBytes);
                Message msg = new Message();
                msg.what = 0;
                // Percentage from bytes: 512 of 2048 gives 51200 / 2048 = 25. Multiplying before
                // dividing keeps the integer result from falling to 0.
                msg.arg1 = (int) ((currentBytes * 100) / totalBytes);
                // Sent as a message so the bar is updated on pbarHandler's thread.
                pbarHandler.sendMessage(msg);
            }
            @Override
            public void onFailure(String error_msg) {
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the dialog's error text; the retry button can then restart the
                        // download.
                        pBar.showError(101);
                    }
                });
            }
            @Override
            public void onCancle(DownloadInfo downloadInfo) {
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != pBar) {
                            pBar.cancel();
                        }
                    }
                });
            }
            // Nothing is done on pause; the dialog stays as it is.
            @Override
            public void onPause(DownloadInfo downloadInfo) {
            }
        });
        // Registered after the download starts. Any dismissal, whether by a button, cancel() or
        // lost window focus, pauses the URL.
        pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                 DownloadManager.getInstance(activity).pause(URL);
            }
        });
    }

    /**
     * Same flow as the four-argument version, but it always uses dialog type 0, so the cancel
     * button stays visible. Its retry repeats this three-argument form.
     */
    public void downloadAppFile(final Activity activity, final String URL, final String fileName) {
        File tmpF = new File(FILEPATH);
        if (!tmpF.exists()) {
            tmpF.mkdirs();
        }

        DialogInfo info = new DialogInfo();
        info.ctx = activity;
        info.leftListener = new ClickEvent() {
            @Override
            public void click() {
                if (null != pBar) {
                    pBar.cancel();
                }
            }
        };
        info.rightListener = new ClickEvent() {
            @Override
            public void click() {
                if (null != pBar) {
                    pBar.cancel();
                }
                DownloadManager.getInstance(activity).pause(URL);
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadAppFile(activity, URL,fileName);
                    }
                });
            }
        };
        if (pBar != null) {
            pBar.cancel();
        }
        pBar = new CustomProgressDialog(activity, info, 0);
        pBar.show();
        DownloadManager.getInstance(activity).download(URL, FILEPATH + "/" + fileName, new DownloadResponseHandler() {
            @Override
            public void onFinish(final File downloadFile) {
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != pBar) {
                            pBar.cancel();
                        }
                        update(activity, downloadFile);
                    }
                });
            }
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                Log.e("DownLoadManager", currentBytes + "----" + totalBytes);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = (int) ((currentBytes * 100) / totalBytes);
                pbarHandler.sendMessage(msg);
            }
            @Override
            public void onFailure(String error_msg) {
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        pBar.showError(101);
                    }
                });
            }
            @Override
            public void onCancle(DownloadInfo downloadInfo) {
                handler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != pBar) {
                            pBar.cancel();
                        }
                    }
                });
            }
            @Override
            public void onPause(DownloadInfo downloadInfo) {
            }
        });
        pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DownloadManager.getInstance(activity).pause(URL);
            }
        });
    }

    /**
     * Opens the file with the package-archive MIME type in a new task. Before Android N a plain
     * file URI is used. From N on, file URIs cannot be passed to other apps, so a FileProvider URI
     * with authority packageName + ".fileprovider" is used and read permission is granted.
     */
    void update(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            try {
                Uri apkUri =
                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (Exception e) {
                // Failures, such as a file outside the provider's configured paths, are only
                // printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks DownloadManager to cancel all downloads. It is static, so no instance or dialog is
     * needed.
     */
    public static void cancleDownload(Context context) {
        DownloadManager.getInstance(context).cancelAll();
    }
}
