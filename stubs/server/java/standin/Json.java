/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The envelopes the app's beans read. The back-end's own answers:
 * {"status":{"status":2000,"code":2000,"message":...},"data":...,"pagger":{...}}
 * (RspState, RspPagger); the SSO server's: {"code":200,"msg":...,"data":...}.
 */
public final class Json {

    public static final int OK = 2000;
    public static final int FAILED = 4000;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private Json() {
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = map("status", status(OK, "操作成功"), "data", data);
        if (data instanceof List) {
            int size = ((List<?>) data).size();
            answer.put("pagger", pagger(1, size, size));
        }
        return answer;
    }

    public static Map<String, Object> fail(String message) {
        return map("status", status(FAILED, message));
    }

    /** One page of rows out of totalRec. */
    public static Map<String, Object> paged(List<?> rows, int pageNo, int pageSize, int totalRec) {
        return map("status", status(OK, "操作成功"), "data", rows, "pagger", pagger(pageNo, pageSize, totalRec));
    }

    public static Map<String, Object> sso(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    /** A map of the given key, value pairs, in order. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return m;
    }

    /** JSON text as Maps, Lists, Strings, Longs, Doubles and Booleans; other text as itself. */
    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try {
                return GSON.fromJson(t, Object.class);
            } catch (JsonParseException e) {
                return text;
            }
        }
        return text;
    }

    public static String write(Object answer) {
        return answer instanceof String ? (String) answer : GSON.toJson(answer);
    }

    private static Map<String, Object> status(int code, String message) {
        return map("status", code, "code", code, "message", message);
    }

    private static Map<String, Object> pagger(int pageNo, int pageSize, int totalRec) {
        int totalPage = pageSize <= 0 ? (totalRec > 0 ? 1 : 0) : (totalRec + pageSize - 1) / pageSize;
        return map("pageNo", pageNo, "pageSize", pageSize, "totalRec", totalRec, "totalPage", totalPage);
    }
}
