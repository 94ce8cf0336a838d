/*
 * Replacement server: stands in, on this machine, for the four servers the app talks to (its own
 * backend at 203.0.113.10, the card system iecard.tust.edu.cn, the cloud disk pan.tust.edu.cn and
 * the Bmob data service api.bmob.cn). The app reaches it as its HTTP proxy (http.proxyHost and
 * http.proxyPort), so its URLs stay as written; each request is handed to the host's part by the
 * Host header and the path.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ReplacementServer {
    public static final Gson GSON = new Gson();
    private static HttpServer server;
    /** host → (path prefix → handler); the longest matching prefix wins. */
    private static final Map<String, Map<String, HttpHandler>> ROUTES = new LinkedHashMap<>();

    static {
        route("203.0.113.10", "/tust/banner", new BannerHost());
        route("203.0.113.10", "/", new BackendHost());
        route("iecard.tust.edu.cn", "/", new CardHost());
        route("pan.tust.edu.cn", "/", new PanHost());
        route("api.bmob.cn", "/", new BmobHost());
    }

    private ReplacementServer() {
    }

    private static void route(String host, String prefix, HttpHandler handler) {
        ROUTES.computeIfAbsent(host, h -> new LinkedHashMap<>()).put(prefix, handler);
    }

    /** Starts the server once on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ReplacementServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Brings the hosts that keep state back to their seed data, for tests that change it. */
    public static synchronized void reset() throws IOException {
        CardHost.reset();
        PanHost.reset();
        BmobHost.reset();
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = ex.getRequestURI().getHost();
            }
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = path(ex);
            HttpHandler best = null;
            int bestLength = -1;
            Map<String, HttpHandler> routes = ROUTES.get(host);
            if (routes != null) {
                for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                    if (path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                        best = e.getValue();
                        bestLength = e.getKey().length();
                    }
                }
            }
            if (best == null) {
                send(ex, 404, "text/plain", "no such host or path: " + host + path);
            } else {
                best.handle(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The request's path, also when the request line carries the absolute URI a proxy gets. */
    public static String path(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        return uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
    }

    /** The query's parameters, then a url-encoded POST body's, decoded as UTF-8. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(body(ex), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        return readAll(ex.getRequestBody());
    }

    public static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8",
                body instanceof String ? (String) body : GSON.toJson(body));
    }

    public static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Reads a data file of stubs/server/data, e.g. data("card.json"). */
    public static JsonElement data(String name) throws IOException {
        try (InputStream in = resource(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public static byte[] dataBytes(String name) throws IOException {
        try (InputStream in = resource(name)) {
            return readAll(in);
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = ReplacementServer.class.getResourceAsStream("/data/" + name);
        if (in == null) {
            throw new IOException("no data file " + name);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
