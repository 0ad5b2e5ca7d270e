package com.obdator.nz.bookkeeping.download;

/**
 * One download: where it comes from, where it goes and how far it got.
 */
public class DownloadInfo {

    private final String url;
    private final String filePath;
    private long currentBytes;
    private long totalBytes;

    public DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
