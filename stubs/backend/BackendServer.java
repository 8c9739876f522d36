/*
 * Stand-in for the app's own backend server, which can't be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that answers the request paths the app builds, from the data files it
 * ships with (src/main/resources/backend/<part>.json) and from what earlier requests stored.
 * Each part adds its paths in a class backend.routes.<Part>Routes implementing Routes.
 * start() points the app at it: it sets the system property app.api.host, the setting the app's host
 * values read.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The setting that the app's API host values read. */
    public static final String HOST_PROPERTY = "app.api.host";

    private static final String[] PARTS = {
            "Network", "Start", "Feed", "Detail", "Comments", "Account", "Me", "Lists", "Follow", "Posts",
            "Compose", "Browser", "Share", "Notify", "Video", "Background"};

    public interface Routes {
        void register(BackendServer server);
    }

    public interface Handler {
        /** Returns a JsonElement, a String (sent as is), byte[], a Response, or any object Gson writes. */
        Object handle(Request request) throws Exception;
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** Further response headers (e.g. Set-Cookie). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }

        /** A parameter from the query string, else from a form body. */
        public String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return JsonParser.parseString(bodyText()).getAsJsonObject();
        }
    }

    private static BackendServer running;

    public final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> data = new ConcurrentHashMap<>();
    /** State kept from earlier requests, by whatever key a part's routes choose. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        for (String part : PARTS) {
            try {
                Class<?> c = Class.forName("backend.routes." + part + "Routes");
                ((Routes) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // that part adds no paths yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the server once (port from the system property backend.port, else any free one). */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer(Integer.getInteger("backend.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running.server.start();
        }
        System.setProperty(HOST_PROPERTY, running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Answers requests whose path is this one, or ends with it (any API prefix before it); a path
     * ending with "/" also answers the paths under it when no other path does.
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The data file src/main/resources/backend/<name>.json. */
    public JsonObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/" + n + ".json");
            if (in == null) {
                return new JsonObject();
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        });
    }

    private Handler find(String path) {
        Handler exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (path.endsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        if (best == null) {
            // a path ending with "/" also answers the paths under it ("/image/" answers "/image/a.png")
            for (String p : routes.keySet()) {
                if (p.endsWith("/") && path.contains(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            Map<String, String> form = new LinkedHashMap<>();
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), form);
            }
            Map<String, String> query = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), query);
            String path = ex.getRequestURI().getPath();
            Handler handler = find(path);
            Object result;
            if (handler == null) {
                result = new Response(404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                result = handler.handle(new Request(ex.getRequestMethod(), path, query, form, headers, body));
            }
            send(ex, result);
        } catch (Exception e) {
            send(ex, new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, Object result) throws IOException {
        Response r;
        if (result instanceof Response) {
            r = (Response) result;
        } else if (result instanceof byte[]) {
            r = new Response(200, "application/octet-stream", (byte[]) result);
        } else {
            String text = result instanceof String ? (String) result
                    : result instanceof JsonElement ? result.toString() : gson.toJson(result);
            r = new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        r.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        if (!head && r.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body);
            }
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
