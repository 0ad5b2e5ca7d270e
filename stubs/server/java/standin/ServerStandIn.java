/*
 * Stand-in for the shop's back-end (stubs/server): not the real server, which can't be had. A
 * plain program on the JDK's HttpServer, on 127.0.0.1 and an ephemeral port, that keeps what the
 * app sends (Store) and answers from that in the envelopes the app's beans read (Json). Nothing
 * is canned: records come from the app or from a test's own calls.
 * The app keeps its URLs. start() makes this JVM's HttpURLConnection use the stand-in as its
 * proxy (http.proxyHost/Port, and https.proxyHost/Port through Tunnel), so every request reaches
 * it with the app's own host and path; the stand-in routes on the path.
 * The charge (subscription) check stays in force: every shop answers unpaid (overdue, no days
 * left) until a test's own call markPaid names it; payment orders are made and stay unpaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServerStandIn {

    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static ServerStandIn running;

    final Store store = new Store();
    final Map<String, Object> settings = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, String> oldProperties = new LinkedHashMap<>();
    private final AtomicInteger kept = new AtomicInteger();
    private final File uploads;
    private final HttpServer http;
    private final Tunnel tunnel;

    /** Every area whose endpoints the stand-in answers; an area's handler adds itself here. */
    private static List<Area> areas() {
        return Arrays.<Area>asList(new StartChain(), new GoodsArea(), new PurchaseArea(), new SalesArea(),
                new ReturnsArea(), new CustomersArea(), new MoreArea(), new BusinessArea(), new LocalArea());
    }

    private ServerStandIn() throws IOException, GeneralSecurityException {
        uploads = Files.createTempDirectory("stand-in-uploads").toFile();
        for (Area area : areas()) {
            area.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        tunnel = new Tunnel(http.getAddress().getPort());
        String[] values = {"127.0.0.1", String.valueOf(http.getAddress().getPort()), "127.0.0.1", String.valueOf(tunnel.port())};
        for (int i = 0; i < PROXY_PROPERTIES.length; i++) {
            oldProperties.put(PROXY_PROPERTIES[i], System.getProperty(PROXY_PROPERTIES[i]));
            System.setProperty(PROXY_PROPERTIES[i], values[i]);
        }
    }

    /** Starts the stand-in (once) and points this JVM's HTTP(S) at it; returns its port. */
    public static synchronized int start() {
        if (running == null) {
            try {
                running = new ServerStandIn();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("stand-in did not start", e);
            }
            log("listening on 127.0.0.1:" + port() + " (HTTP proxy; https via 127.0.0.1:" + running.tunnel.port() + ")");
        }
        return port();
    }

    /** Stops it, forgets everything it kept and gives the JVM its former proxy settings back. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.tunnel.close();
            for (Map.Entry<String, String> e : running.oldProperties.entrySet()) {
                if (e.getValue() == null) {
                    System.clearProperty(e.getKey());
                } else {
                    System.setProperty(e.getKey(), e.getValue());
                }
            }
            running = null;
        }
    }

    /** The header that marks a call the stand-in makes to itself while answering another. */
    static final String INNER = "X-Stand-In-Inner";

    public static synchronized int port() {
        return server().http.getAddress().getPort();
    }

    /** Answers path (host and a leading "/any" left out, e.g. "rest/user/getUser") with endpoint. */
    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    // ---- the test calls; each is also GET|POST http://127.0.0.1:<port>/standin/<call>/<arg>/... ----

    /**
     * Runs a test call by name with text arguments, as a steps file's "stand-in <call> <args>"
     * would: markPaid user [days], setShopState user state, setRoles user [roleId...],
     * add resource json, set key value, code phone, records resource, file name [text], reset.
     */
    public static String call(String name, String... args) {
        switch (name) {
            case "markPaid":
                markPaid(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 365);
                return "ok";
            case "setShopState":
                setShopState(args[0], Integer.parseInt(args[1]));
                return "ok";
            case "setRoles":
                setRoles(args[0], Arrays.copyOfRange(args, 1, args.length));
                return "ok";
            case "add":
                return add(args[0], asRecord(Json.parse(args[1])));
            case "set":
                set(args[0], Json.parse(args[1]));
                return "ok";
            case "code":
                return verificationCode(args[0]);
            case "records":
                return Json.write(records(args[0]));
            case "file":
                return file(args[0], args.length > 1 ? args[1] : "");
            case "reset":
                reset();
                return "ok";
            default:
                throw new IllegalArgumentException("no stand-in call " + name);
        }
    }

    /** Marks the shop of this login name paid for days: its charge state is no longer overdue. */
    public static void markPaid(String userName, int days) {
        updateAccount(userName, Json.map("paid", true, "residueDay", days));
    }

    public static void markPaid(String userName) {
        markPaid(userName, 365);
    }

    /** The shop's online-store state (getShopState; 1 opens the home tab's store management). */
    public static void setShopState(String userName, int state) {
        updateAccount(userName, Json.map("shopState", state));
    }

    /**
     * The role ids the account is refused. An account with refused roles is an administered one
     * (UserState.administrator), which is what makes the app ask for its roles.
     */
    public static void setRoles(String userName, String... roleIds) {
        updateAccount(userName, Json.map("roles", new ArrayList<>(Arrays.asList(roleIds)), "administrator", roleIds.length > 0));
    }

    /** Keeps a record of no particular shop under resource; returns its id. */
    public static String add(String resource, Map<String, ?> record) {
        return (String) server().store.add(resource, record).get("id");
    }

    /** A setting of the back-end: bossAppVersion, ainongyouVersion, privacyContent, renewPrice, priceExplain. */
    public static void set(String key, Object value) {
        if (value == null) {
            server().settings.remove(key);
        } else {
            server().settings.put(key, value);
        }
    }

    /** The last verification code the stand-in "texted" to phone, or null. */
    public static String verificationCode(String phone) {
        Map<String, Object> sent = server().store.find("verification", "phone", phone);
        return sent == null ? null : (String) sent.get("code");
    }

    /** Every kept record of resource, oldest first. */
    public static List<Map<String, Object>> records(String resource) {
        return server().store.all(resource);
    }

    /** Keeps a file that the back-end serves (e.g. a release's apk); returns its link. */
    public static String file(String name, String text) {
        try {
            return "http://files.example/upload/" + server().keep(name, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        server().store.clear();
        server().settings.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start();
        log("run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + "; test calls: http://127.0.0.1:" + port + "/standin/<call>/<arg>/...");
        Thread.currentThread().join();
    }

    // ---- internals ----

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    /** Keeps an uploaded file; returns the name it is kept under. */
    String keep(String fileName, byte[] content) throws IOException {
        String name = kept.incrementAndGet() + "_" + new File(fileName).getName();
        Files.write(new File(uploads, name).toPath(), content);
        return name;
    }

    private static synchronized ServerStandIn server() {
        if (running == null) {
            throw new IllegalStateException("stand-in not started");
        }
        return running;
    }

    private static void updateAccount(String userName, Map<String, ?> fields) {
        Map<String, Object> account = server().store.find("account", "loginName", userName);
        if (account == null) {
            throw new IllegalArgumentException("no account " + userName);
        }
        server().store.update("account", (String) account.get("id"), fields);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> asRecord(Object json) {
        if (!(json instanceof Map)) {
            throw new IllegalArgumentException("a record is a JSON object: " + json);
        }
        return (Map<String, ?>) json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^any/", "");
            File upload = path.startsWith("upload/") ? new File(uploads, path.substring(7)) : null;
            if (upload != null && upload.isFile() && upload.getParentFile().equals(uploads)) {
                // a link to an uploaded file that the stand-in keeps: the file itself
                byte[] content = Files.readAllBytes(upload.toPath());
                exchange.sendResponseHeaders(200, content.length);
                exchange.getResponseBody().write(content);
                exchange.close();
                return;
            }
            Call call = new Call(this, exchange, path);
            if (path.startsWith("standin/")) {
                answer = testCall(exchange.getRequestURI().getRawPath(), call);
            } else {
                Endpoint endpoint = routes.get(path);
                log(call.method + " " + call.host + "/" + path + " " + call.params);
                if (endpoint == null) {
                    status = 404;
                    answer = Json.fail("stand-in: no endpoint " + path);
                    log("no endpoint for " + path);
                } else {
                    // One answer at a time, as the kept records are read and written; a call that an
                    // answer makes to the stand-in itself (GoodsArea.selfCall) runs under that answer's turn.
                    if (call.header(INNER) != null) {
                        answer = endpoint.answer(call);
                    } else {
                        synchronized (this) {
                            answer = endpoint.answer(call);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = Json.fail("stand-in: " + e);
        }
        byte[] body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String testCall(String rawPath, Call call) throws IOException {
        String[] segments = rawPath.replaceFirst("^/+", "").replaceFirst("^any/", "").split("/");
        List<String> args = new ArrayList<>();
        for (int i = 2; i < segments.length; i++) {
            args.add(URLDecoder.decode(segments[i], "UTF-8"));
        }
        if (call.body != null && !call.body.isEmpty()) {
            args.add(call.body);
        }
        return Json.write(Json.map("result", Json.parse(call(segments[1], args.toArray(new String[0])))));
    }
}
