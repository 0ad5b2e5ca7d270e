package com.veldedor.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.veldedor.request.base.Request;
import com.veldedor.request.config.DataType;
import com.veldedor.request.ex.RequestParams;
import com.veldedor.request.interfaces.OnRequestListener;
import com.veldedor.request.network.HttpException;
import com.veldedor.request.response.NetworkResponse;
import com.veldedor.request.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests over HttpURLConnection on background threads and hands the answers to the
 * listener on the main thread. POST and PUT carry a form body (multipart when a parameter is a
 * File), GET and DELETE a query string, upload always multipart. hostName, when not empty, is the
 * "user:password" of the account and goes out as HTTP Basic authorization. The cache keys that
 * callers pass are accepted and not used: every GET goes to the server.
 */
public class XRequest {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static XRequest instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "XRequest");
        t.setDaemon(true);
        return t;
    });
    private final Set<Request<?>> requests = Collections.synchronizedSet(new HashSet<Request<?>>());

    public static synchronized XRequest getInstance() {
        if (instance == null) {
            instance = new XRequest();
        }
        return instance;
    }

    public void sendPost(Object tag, String url, String cacheKey, RequestParams params,
                         OnRequestListener<String> listener, String hostName, Map<String, String> headers) {
        send(tag, "POST", url, params, false, listener, hostName, headers);
    }

    public void sendGet(Object tag, String url, String cacheKey, RequestParams params,
                        OnRequestListener<String> listener, String hostName, Map<String, String> headers) {
        send(tag, "GET", url, params, false, listener, hostName, headers);
    }

    public void sendGetNo(Object tag, String url, String cacheKey, RequestParams params,
                          OnRequestListener<String> listener, String hostName, Map<String, String> headers) {
        send(tag, "GET", url, params, false, listener, hostName, headers);
    }

    public void sendPut(Object tag, String url, String cacheKey, RequestParams params,
                        OnRequestListener<String> listener, String hostName, Map<String, String> headers) {
        send(tag, "PUT", url, params, false, listener, hostName, headers);
    }

    public void sendDelete(Object tag, String url, String cacheKey, RequestParams params,
                           OnRequestListener<String> listener, String hostName, Map<String, String> headers) {
        send(tag, "DELETE", url, params, false, listener, hostName, headers);
    }

    public void upload(Object tag, String url, RequestParams params,
                       OnRequestListener<String> listener, String hostName, Map<String, String> headers) {
        send(tag, "POST", url, params, true, listener, hostName, headers);
    }

    /** Drops the answers of every request sent with this tag that has not been delivered yet. */
    public void cancelAllRequestInQueueByTag(Object tag) {
        synchronized (requests) {
            for (Request<?> request : requests) {
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    /** Cancels every pending request and stops the worker threads; getInstance starts afresh. */
    public void shutdown() {
        synchronized (XRequest.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (requests) {
            for (Request<?> request : requests) {
                request.cancel();
            }
        }
        executor.shutdown();
    }

    private void send(Object tag, String method, String url, RequestParams params, boolean multipart,
                      final OnRequestListener<String> listener, String hostName, Map<String, String> headers) {
        final Request<String> request = new Request<>(tag, method, url);
        // The parameters are read now, so a caller may reuse its RequestParams at once.
        final Map<String, String> text = params == null ? new LinkedHashMap<String, String>() : params.getTextParams();
        final Map<String, File> files = params == null ? new LinkedHashMap<String, File>() : params.getFileParams();
        final String query = params == null ? "" : params.buildParameters();
        final Map<String, String> head = new LinkedHashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    head.put(e.getKey(), e.getValue());
                }
            }
        }
        if (hostName != null && hostName.length() > 0) {
            head.put("Authorization", "Basic "
                    + Base64.encodeToString(hostName.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        final boolean inQuery = "GET".equals(method) || "DELETE".equals(method);
        final String target = inQuery && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
        final boolean asMultipart = multipart || (!inQuery && !files.isEmpty());

        requests.add(request);
        deliver(request, new Runnable() {
            @Override
            public void run() {
                listener.onRequestPrepare(request);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final NetworkResponse[] raw = new NetworkResponse[1];
                final Response<String> response = perform(request, target, inQuery ? null : text, files, asMultipart, head, raw);
                deliver(request, new Runnable() {
                    @Override
                    public void run() {
                        requests.remove(request);
                        if (!response.isSuccess()) {
                            listener.onRequestFailed(request, response.error);
                            return;
                        }
                        listener.onRequestFinish(request, response.headers, response.result);
                        if (listener.onParseNetworkResponse(request, raw[0], response.result)) {
                            listener.onDone(request, response.headers, response.result, DataType.NETWORK_DATA);
                        } else {
                            listener.onRequestFailed(request, new HttpException(HttpException.ERROR_PARSE,
                                    "answer not accepted: " + request.getUrl()));
                        }
                    }
                });
            }
        });
    }

    private void deliver(final Request<?> request, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    requests.remove(request);
                } else {
                    callback.run();
                }
            }
        });
    }

    private static Response<String> perform(Request<?> request, String target, Map<String, String> form,
                                            Map<String, File> files, boolean multipart,
                                            Map<String, String> headers, NetworkResponse[] raw) {
        if (request.isCanceled()) {
            return Response.error(new HttpException(HttpException.ERROR_UNKNOWN, "canceled"));
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (multipart) {
                String boundary = "----XRequest" + Long.toHexString(Double.doubleToLongBits(Math.random()));
                conn.setDoOutput(true);
                conn.setChunkedStreamingMode(0);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                writeMultipart(out, boundary, form, files);
                out.close();
            } else if (form != null) {
                byte[] body = formBody(form).getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    responseHeaders.put(e.getKey(), e.getValue().get(0));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            raw[0] = new NetworkResponse(code, data, responseHeaders);
            if (code >= 200 && code < 300) {
                if (data.length == 0) {
                    return Response.error(new HttpException(HttpException.ERROR_RESPONSE_NULL, "empty answer from " + target));
                }
                return Response.success(new String(data, charsetOf(conn.getContentType())), responseHeaders);
            }
            int error = code == HttpURLConnection.HTTP_UNAUTHORIZED ? HttpException.ERROR_UNAUTHORIZED
                    : code >= 300 && code < 400 ? HttpException.ERROR_REDIRECT : HttpException.ERROR_SERVER;
            return Response.error(new HttpException(error, "HTTP " + code + " from " + target));
        } catch (SocketTimeoutException e) {
            return Response.error(new HttpException(HttpException.ERROR_SOCKET_TIMEOUT, e.toString()));
        } catch (UnknownHostException e) {
            return Response.error(new HttpException(HttpException.ERROR_NOT_NETWORK, e.toString()));
        } catch (ConnectException | NoRouteToHostException e) {
            return Response.error(new HttpException(HttpException.ERROR_NO_CONNECTION, e.toString()));
        } catch (IOException | RuntimeException e) {
            return Response.error(new HttpException(HttpException.ERROR_UNKNOWN, e.toString()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String formBody(Map<String, String> form) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> e : form.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return params.buildParameters();
    }

    private static void writeMultipart(OutputStream out, String boundary, Map<String, String> form,
                                       Map<String, File> files) throws IOException {
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            InputStream in = new FileInputStream(file);
            try {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        // an unknown charset falls back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
