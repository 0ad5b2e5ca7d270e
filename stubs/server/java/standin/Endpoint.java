/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers one path. The answer is a JSON String or an object that Gson writes (usually a Map from
 * Json). The static builders give the plain record endpoints of a resource; an area uses them as
 * s.on("rest/supply/add", Endpoint.add("supply")).
 */
public interface Endpoint {

    Object answer(Call call) throws Exception;

    /** Keeps the request's parameters as a new record of the caller's shop and answers it. */
    static Endpoint add(String resource) {
        return c -> Json.ok(c.add(resource));
    }

    /** Adds, or updates the record named by the "id" parameter when there is one. */
    static Endpoint save(String resource) {
        return c -> c.param("id", "").isEmpty() ? Json.ok(c.add(resource)) : update(resource, "id").answer(c);
    }

    /** The caller's records, newest first, those containing searchParam's text in one of fields, paged. */
    static Endpoint list(String resource, String searchParam, String... fields) {
        return c -> c.page(Store.search(Store.newestFirst(c.records(resource)), c.param(searchParam), fields));
    }

    static Endpoint detail(String resource, String idParam) {
        return c -> found(c.store().get(resource, c.param(idParam)));
    }

    /** Changes the record named by idParam to the request's other parameters. */
    static Endpoint update(String resource, String idParam) {
        return c -> {
            Map<String, Object> fields = new LinkedHashMap<String, Object>(c.params);
            fields.remove(idParam);
            fields.remove("source");
            return found(c.store().update(resource, c.param(idParam), fields));
        };
    }

    static Endpoint delete(String resource, String idParam) {
        return c -> c.store().delete(resource, c.param(idParam)) ? Json.ok(null) : Json.fail("记录不存在");
    }

    static Map<String, Object> found(Map<String, Object> record) {
        return record == null ? Json.fail("记录不存在") : Json.ok(record);
    }
}
