/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as an endpoint sees it: the path (host and a leading "any/" dropped), the
 * parameters of the query, the form body or the multipart parts, and the uploaded files (kept by
 * the stand-in; their kept names stand in params and in files). The caller is the account whose
 * "user:password" came as Basic authorization (the app's hostName), else the one named by the
 * any_user_id header.
 */
public final class Call {

    public final String method;
    public final String path;
    public final String host;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> files = new LinkedHashMap<>();
    /** The body when it is neither a form nor multipart. */
    final String body;
    private final Headers headers;
    private final ServerStandIn server;

    Call(ServerStandIn server, HttpExchange exchange, String path) throws IOException {
        this.server = server;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.headers = exchange.getRequestHeaders();
        String h = headers.getFirst("Host");
        this.host = h != null ? h : exchange.getRequestURI().getHost();
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] data = readAll(exchange.getRequestBody());
        String type = headers.getFirst("Content-Type");
        String text = null;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(data, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(data, StandardCharsets.UTF_8));
        } else if (data.length > 0) {
            text = new String(data, StandardCharsets.UTF_8);
        }
        this.body = text;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public Store store() {
        return server.store;
    }

    public Object setting(String key) {
        return server.settings.get(key);
    }

    /** The calling account's record, or null. */
    public Map<String, Object> account() {
        String auth = headers.getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                String user = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                Map<String, Object> account = store().find("account", "loginName",
                        user.contains(":") ? user.substring(0, user.indexOf(':')) : user);
                if (account != null) {
                    return account;
                }
            } catch (IllegalArgumentException e) {
                // not Base64: no account
            }
        }
        String id = headers.getFirst("any_user_id");
        return id == null ? null : store().get("account", id);
    }

    /** The calling account's shop id, or null. */
    public String busId() {
        Map<String, Object> account = account();
        return account == null ? null : (String) account.get("busId");
    }

    /** The resource's records of the caller's shop and those of no shop, oldest first. */
    public List<Map<String, Object>> records(String resource) {
        String busId = busId();
        List<Map<String, Object>> visible = new ArrayList<>();
        for (Map<String, Object> record : store().all(resource)) {
            Object owner = record.get("busId");
            if (owner == null || owner.equals(busId)) {
                visible.add(record);
            }
        }
        return visible;
    }

    /** Keeps the parameters (less "source", which every screen adds) as a record of the caller's shop. */
    public Map<String, Object> add(String resource) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>(params);
        fields.remove("source");
        fields.remove("id");
        String busId = busId();
        if (busId != null) {
            fields.put("busId", busId);
        }
        return store().add(resource, fields);
    }

    /** The page of rows that pageNo (or currentPage, pageNum) and pageSize ask for; all rows without pageSize. */
    public Map<String, Object> page(List<?> rows) {
        int pageNo = Math.max(1, intParam("pageNo", intParam("currentPage", intParam("pageNum", 1))));
        int pageSize = intParam("pageSize", 0);
        if (pageSize <= 0) {
            return Json.paged(rows, 1, rows.size(), rows.size());
        }
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        return Json.paged(rows.subList(from, Math.min(rows.size(), from + pageSize)), pageNo, pageSize, rows.size());
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private void parseMultipart(byte[] data, String boundary) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(data, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            Matcher file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    String kept = server.keep(file.group(1), content);
                    files.put(name.group(1), kept);
                    params.put(name.group(1), kept);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
