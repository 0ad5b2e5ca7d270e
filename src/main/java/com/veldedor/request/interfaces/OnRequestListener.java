package com.veldedor.request.interfaces;

import com.veldedor.request.base.Request;
import com.veldedor.request.config.DataType;
import com.veldedor.request.network.HttpException;
import com.veldedor.request.response.NetworkResponse;

import java.io.File;
import java.util.Map;

/**
 * Callbacks of one request, all on the main thread: onRequestPrepare first, then either
 * onRequestFinish, onParseNetworkResponse and (when that returns true) onDone, or onRequestFailed.
 */
public interface OnRequestListener<T> {

    void onRequestPrepare(Request<?> request);

    void onRequestFinish(Request<?> request, Map<String, String> headers, T result);

    void onRequestFailed(Request<?> request, HttpException e);

    void onRequestRetry(Request<?> request, int retryCount, HttpException error);

    void onRequestDownloadProgress(Request<?> request, long currentBytes, long totalBytes);

    void onRequestUploadProgress(Request<?> request, long currentBytes, long totalBytes, int fileCount, File mFile);

    void onCacheDataLoadFinish(Request<?> request, Map<String, String> headers, T result);

    boolean onParseNetworkResponse(Request<?> request, NetworkResponse networkResponse, T result);

    void onDone(Request<?> request, Map<String, String> headers, T result, DataType dataType);
}
