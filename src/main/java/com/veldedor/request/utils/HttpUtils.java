package com.veldedor.request.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls for code that already runs off the main thread.
 */
public class HttpUtils {

    /**
     * POSTs params as a form body encoded in encode and returns the body of a 200 answer, or "-1"
     * when the request fails or the server answers another status.
     */
    public static String submitPostData(String strUrl, Map<String, String> params, String encode) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), encode)).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encode));
                }
            }
            byte[] data = body.toString().getBytes(encode);
            conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "-1";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), encode);
        } catch (Exception e) {
            CLog.e("HttpUtils: " + e);
            return "-1";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
