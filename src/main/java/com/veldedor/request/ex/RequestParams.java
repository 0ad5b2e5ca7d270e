package com.veldedor.request.ex;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, in the order they were put. File values go out as multipart
 * parts; every other value goes out as its String.valueOf. A null value leaves the key out.
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void putParams(String key, Object value) {
        put(key, value);
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void remove(String key) {
        params.remove(key);
    }

    public void clear() {
        params.clear();
    }

    /** The text parameters, as strings. */
    public Map<String, String> getTextParams() {
        Map<String, String> text = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!(e.getValue() instanceof File)) {
                text.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return text;
    }

    /** The file parameters. */
    public Map<String, File> getFileParams() {
        Map<String, File> files = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                files.put(e.getKey(), (File) e.getValue());
            }
        }
        return files;
    }

    /** The text parameters as a URL-encoded query or form body ("a=1&b=2"). */
    public String buildParameters() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : getTextParams().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(buildParameters());
        for (Map.Entry<String, File> e : getFileParams().entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append("=@").append(e.getValue().getName());
        }
        return sb.toString();
    }
}
