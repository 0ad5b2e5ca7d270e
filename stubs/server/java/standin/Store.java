/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The kept records, per resource, in the order they were added. Each record gets an "id" (a
 * number, as a String, counted per resource) and a "createTime". Readers get copies.
 */
public final class Store {

    private final Map<String, LinkedHashMap<String, Map<String, Object>>> resources = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();

    public synchronized Map<String, Object> add(String resource, Map<String, ?> fields) {
        int id = lastId.containsKey(resource) ? lastId.get(resource) + 1 : 1;
        lastId.put(resource, id);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(id));
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.putAll(fields);
        record.put("id", String.valueOf(id));
        rows(resource).put(String.valueOf(id), record);
        return new LinkedHashMap<>(record);
    }

    public synchronized Map<String, Object> get(String resource, String id) {
        Map<String, Object> record = id == null ? null : rows(resource).get(id);
        return record == null ? null : new LinkedHashMap<>(record);
    }

    /** Puts fields into the record; null when there is no such record. */
    public synchronized Map<String, Object> update(String resource, String id, Map<String, ?> fields) {
        Map<String, Object> record = id == null ? null : rows(resource).get(id);
        if (record == null) {
            return null;
        }
        record.putAll(fields);
        record.put("id", id);
        return new LinkedHashMap<>(record);
    }

    public synchronized boolean delete(String resource, String id) {
        return id != null && rows(resource).remove(id) != null;
    }

    /** Every record of the resource, oldest first. */
    public synchronized List<Map<String, Object>> all(String resource) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : rows(resource).values()) {
            list.add(new LinkedHashMap<>(record));
        }
        return list;
    }

    /** The newest record whose key holds value (compared as text), or null. */
    public synchronized Map<String, Object> find(String resource, String key, Object value) {
        Map<String, Object> found = null;
        for (Map<String, Object> record : rows(resource).values()) {
            if (record.get(key) != null && String.valueOf(record.get(key)).equals(String.valueOf(value))) {
                found = record;
            }
        }
        return found == null ? null : new LinkedHashMap<>(found);
    }

    synchronized void clear() {
        resources.clear();
        lastId.clear();
    }

    /** The rows whose fields (every field when none is named) contain text; all rows for empty text. */
    public static List<Map<String, Object>> search(List<Map<String, Object>> rows, String text, String... fields) {
        if (text == null || text.trim().isEmpty()) {
            return rows;
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Iterable<?> values = fields.length == 0 ? row.values() : pick(row, fields);
            for (Object v : values) {
                if (v != null && String.valueOf(v).contains(text.trim())) {
                    hits.add(row);
                    break;
                }
            }
        }
        return hits;
    }

    /** The rows whose field holds value (compared as text); all rows when value is null or empty. */
    public static List<Map<String, Object>> where(List<Map<String, Object>> rows, String field, Object value) {
        if (value == null || String.valueOf(value).isEmpty()) {
            return rows;
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                hits.add(row);
            }
        }
        return hits;
    }

    /** The sum of a numeric field over rows; text that is no number counts 0. */
    public static double sum(List<Map<String, Object>> rows, String field) {
        double total = 0;
        for (Map<String, Object> row : rows) {
            try {
                total += Double.parseDouble(String.valueOf(row.get(field)));
            } catch (NumberFormatException e) {
                // not a number: counts nothing
            }
        }
        return total;
    }

    public static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }

    private static List<Object> pick(Map<String, Object> row, String[] fields) {
        List<Object> values = new ArrayList<>();
        for (String f : fields) {
            values.add(row.get(f));
        }
        return values;
    }

    private LinkedHashMap<String, Map<String, Object>> rows(String resource) {
        LinkedHashMap<String, Map<String, Object>> rows = resources.get(resource);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            resources.put(resource, rows);
        }
        return rows;
    }
}
