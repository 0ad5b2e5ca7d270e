package com.obdator.nz.bookkeeping.download;

import java.io.File;

/**
 * What a download reports. The calls come from the download thread.
 */
public abstract class DownloadResponseHandler {

    public abstract void onFinish(File downloadFile);

    public abstract void onProgress(long currentBytes, long totalBytes);

    public abstract void onFailure(String error_msg);

    public abstract void onCancle(DownloadInfo downloadInfo);

    public abstract void onPause(DownloadInfo downloadInfo);
}
