/*
 * Backend replacement: stands in for the app's backend server (the ODS endpoint of com.teldatec.cache and the
 * plain files the app fetches). A JDK HttpServer on localhost; every answer is computed from the request and
 * the data set data.json beside this file. Each area adds its targets and files in its own class, registered
 * in the constructor. It is also the proxy of the hosts fixed in the code: http on its port, https (HttpsTunnel)
 * on the next one.
 */
package com.teldatec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {

    /** One ODS target: fills the reply (pre-set with serial, target, state 200 and an empty map). */
    public interface Target {
        void answer(Request request, JSONObject reply) throws Exception;
    }

    /**
     * One plain file (GET), served by path, or by "host/path" for requests that came through the proxy, or every
     * path under a folder registered as "/folder/*".
     */
    public interface Resource {
        void serve(HttpExchange exchange) throws Exception;
    }

    /** A required request param is missing: the reply gets state 400. */
    public static class Missing extends Exception {
        Missing(String name) { super(name); }
    }

    /** One request of the posted array, with the HTTP headers of the POST. */
    public static class Request {
        public final JSONObject json;
        public final HttpExchange exchange;

        Request(JSONObject json, HttpExchange exchange) {
            this.json = json;
            this.exchange = exchange;
        }

        public String param(String name) throws Missing {
            if (opt(name) == null) throw new Missing(name);
            return opt(name);
        }

        /** A param of the request's map, or null. */
        public String opt(String name) {
            JSONObject map = json.optJSONObject("map");
            return map == null || !map.has(name) ? null : map.optString(name);
        }

        public JSONArray listOfMap() {
            JSONArray list = json.optJSONArray("listOfMap");
            return list == null ? new JSONArray() : list;
        }

        /** The install id sent in the ods-mobile-id header. */
        public String mobileId() throws Missing {
            String id = exchange.getRequestHeaders().getFirst("ods-mobile-id");
            if (id == null || id.isEmpty()) throw new Missing("ods-mobile-id");
            return id;
        }
    }

    private static Backend instance;

    /** The password of keyStore. */
    public static final String KEY_STORE_PASSWORD = "changeit";

    public final JSONObject data;
    public final String base;
    public final long started = System.currentTimeMillis();
    /** What the app sent, per kind and mobile id ("favoris/<id>"), as JSON text. */
    public final Map<String, String> store = new ConcurrentHashMap<>();
    /** The key and certificate of the hosts that the https proxy serves (PKCS12), made at start. */
    public File keyStore;
    private final Map<String, Target> targets = new ConcurrentHashMap<>();
    private final Map<String, Resource> resources = new ConcurrentHashMap<>();
    private final String odsPath;

    Backend(int port, String odsPath) throws Exception {
        this.odsPath = odsPath;
        this.base = "http://localhost:" + port;
        this.data = new JSONObject(new String(read(openData()), StandardCharsets.UTF_8));
        NetworkTargets.register(this);
        TrafficTargets.register(this);
        HomeTargets.register(this);
        JourneyTargets.register(this);
        AroundTargets.register(this);
        BusTargets.register(this);
        TelbetiaFiles.register(this);
        AlertTargets.register(this);
        StationTargets.register(this);
        ContactTargets.register(this);
        PushGateway.register(this);
        FileTargets.register(this);
        BlogTargets.register(this);
    }

    /** Starts the server once per class loader; throws a BindException when the port is taken. */
    public static synchronized Backend start(int port, String odsPath) throws Exception {
        if (instance == null) {
            Backend backend = new Backend(port, odsPath);
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            backend.keyStore = HttpsTunnel.keyStore(BlogTargets.hosts(backend));
            HttpsTunnel.start(port + 1, port, backend.keyStore);
            instance = backend;
        }
        return instance;
    }

    public void target(String name, Target target) {
        targets.put(name, target);
    }

    public void resource(String path, Resource resource) {
        resources.put(path, resource);
    }

    private static InputStream openData() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("data.json");
        return in != null ? in : new FileInputStream("stubs/server/com/teldatec/server/data.json");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestURI().getHost() != null ? exchange.getRequestURI().getHost()
                    : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
            Resource resource = resources.containsKey(host + path) ? resources.get(host + path) : resources.get(path);
            for (Map.Entry<String, Resource> entry : resources.entrySet()) { // "/folder/*": any path under it
                String key = entry.getKey();
                if (resource == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                    resource = entry.getValue();
                }
            }
            if (path.equals(odsPath) && "POST".equals(exchange.getRequestMethod())) {
                ods(exchange);
            } else if (path.startsWith("/_store/") && store.containsKey(path.substring(8))) {
                send(exchange, 200, "application/json", store.get(path.substring(8)).getBytes(StandardCharsets.UTF_8));
            } else if (resource != null) {
                resource.serve(exchange);
            } else {
                send(exchange, 404, "text/plain", ("Introuvable : " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void ods(HttpExchange exchange) throws Exception {
        JSONArray requests = new JSONArray(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONArray replies = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            String name = request.optString("target");
            JSONObject reply = new JSONObject().put("serial", request.optLong("serial")).put("target", name)
                    .put("state", 200).put("map", new JSONObject());
            Target target = targets.get(name);
            try {
                if (target == null) {
                    reply.put("state", 404);
                } else {
                    target.answer(new Request(request, exchange), reply);
                }
            } catch (Missing e) {
                reply.put("state", 400).getJSONObject("map").put("error", "Paramètre manquant : " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply.put("state", 500);
            }
            replies.put(reply);
        }
        send(exchange, 200, "application/json; charset=utf-8", replies.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        boolean empty = body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** The whole stream, closed after. */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- data and time helpers shared by the areas ----

    /** The objects of a top-level array of the data set. */
    public List<JSONObject> list(String name) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    public JSONObject station(String tr3a) {
        for (JSONObject station : list("stations")) {
            if (station.optString("tr3a").equals(tr3a)) return station;
        }
        return null;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** now plus an offset in days (the data set gives validity periods as day offsets). */
    public long days(double offset) {
        return now() + (long) (offset * 86400000L);
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.FRANCE).format(time);
    }

}
