// Stand-in for the app's API server (the REST host that MusicallyApplication configures and the
// navigation config points at). A small in-memory server on 127.0.0.1 built on the JDK's
// com.sun.net.httpserver: it answers the endpoints the app calls in the MusResponse envelope
// (success/fail/errorCode/errorMsg/errorTitle/result/timestamp/fallback), computed from the state
// held in StubStore. Routes are in StubRoutes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static StubRoutes routes;

    /**
     * Starts the server on 127.0.0.1 at the given port (0 picks a free one) and returns the bound
     * port. A second call while running returns the running server's port.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        int bound = s.getAddress().getPort();
        String base = "http://127.0.0.1:" + bound;
        // by default the navigation entries name no host, so the app joins their paths to its own API host
        String navHost = System.getProperty("stubserver.navHost", "");
        routes = new StubRoutes(new StubStore(base), base, navHost);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        s.setExecutor(Executors.newFixedThreadPool(8));
        s.start();
        server = s;
        // the live long connection starts with it: on -Dstubserver.messenger.port, else 1000 above this port
        MessengerServer.start(Integer.getInteger("stubserver.messenger.port", port == 0 ? 0 : bound + 1000));
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            routes = null;
        }
        MessengerServer.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("stubserver.port") != null) {
            port = Integer.parseInt(System.getProperty("stubserver.port"));
        }
        int bound = start(port);
        System.out.println("API stand-in serving on http://127.0.0.1:" + bound);
        System.out.println("Messenger stand-in serving on ws://127.0.0.1:" + MessengerServer.start(0) + "/");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Req req;
        Object out;
        try {
            req = new Req(exchange);
            out = routes.dispatch(req);
        } catch (ApiError e) {
            out = envelope(false, e.code, e.getMessage(), e.result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = envelope(false, "10000", "server error: " + e, null);
        }
        try {
            if (out instanceof RawFile) {
                RawFile f = (RawFile) out;
                if (f.data == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", f.contentType);
                    exchange.sendResponseHeaders(200, f.data.length == 0 ? -1 : f.data.length);
                    if (f.data.length > 0) {
                        exchange.getResponseBody().write(f.data);
                    }
                }
            } else {
                if (out instanceof Reply) {
                    Reply r = (Reply) out;
                    for (Map.Entry<String, String> h : r.headers.entrySet()) {
                        exchange.getResponseHeaders().add(h.getKey(), h.getValue());
                    }
                    out = r.body;
                }
                byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The MusResponse / ResponseDTO envelope; timestamp in epoch milliseconds. */
    static Map<String, Object> envelope(boolean success, String code, String msg, Object result) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", success);
        m.put("fail", !success);
        m.put("errorCode", code);
        m.put("errorMsg", msg);
        m.put("errorTitle", success ? null : "Error");
        m.put("result", result);
        m.put("timestamp", System.currentTimeMillis());
        m.put("fallback", false);
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return envelope(true, null, null, result);
    }

    /** An answer that refuses the call: the envelope with success false and the given code. */
    static class ApiError extends RuntimeException {
        final String code;
        final Object result;

        ApiError(String code, String msg) {
            this(code, msg, null);
        }

        ApiError(String code, String msg, Object result) {
            super(msg);
            this.code = code;
            this.result = result;
        }
    }

    /** A JSON body with extra response headers (the session cookie). */
    static class Reply {
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(Object body) {
            this.body = body;
        }
    }

    /** Bytes of a stored file; null data answers 404. */
    static class RawFile {
        final byte[] data;
        final String contentType;

        RawFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    static final java.util.regex.Pattern HOST_SEGMENT = java.util.regex.Pattern.compile("/[^/]+:\\d+(/.*)");

    /** One request: method, normalised path, query and form parameters, raw body. */
    static class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<String, String>();
        final Map<String, String> form = new LinkedHashMap<String, String>();
        final byte[] body;
        final String contentType;
        final String token;
        final String rawQuery;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            // the raw request target: a path that starts with "//" would read as an authority
            String target = ex.getRequestURI().toString();
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String p = q < 0 ? target : target.substring(0, q);
            // "/{url}" templates filled with a path that starts with '/' arrive as "//..."
            while (p.contains("//")) {
                p = p.replace("//", "/");
            }
            // a navigation host joined to its path without a scheme ("127.0.0.1:18080/rest/...")
            // and resolved against the base URL arrives with the host as its first segment
            java.util.regex.Matcher hostFirst = HOST_SEGMENT.matcher(p);
            if (hostFirst.matches()) {
                p = hostFirst.group(1);
            }
            if (p.length() > 1 && p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            path = p;
            rawQuery = q < 0 ? null : target.substring(q + 1);
            parseParams(rawQuery, query);
            body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct.toLowerCase();
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(body, StandardCharsets.UTF_8), form);
            } else if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(ct, body, form);
            }
            token = findToken(ex);
        }

        private static String findToken(HttpExchange ex) {
            String t = ex.getRequestHeaders().getFirst("slider-show-cookie");
            if (t != null && !t.isEmpty()) {
                return t;
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String line : cookies) {
                    for (String part : line.split(";")) {
                        String kv = part.trim();
                        if (kv.startsWith(StubStore.SESSION_COOKIE + "=")) {
                            return kv.substring(StubStore.SESSION_COOKIE.length() + 1);
                        }
                    }
                }
            }
            return null;
        }

        /** A parameter from the query, else from the form body. */
        String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        long longParam(String name, long def) {
            String v = param(name);
            if (v == null || v.isEmpty() || "null".equals(v)) {
                return def;
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int intParam(String name, int def) {
            return (int) longParam(name, def);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body parsed as JSON, or null when it is empty or not JSON. */
        JsonElement json() {
            String s = bodyText().trim();
            if (s.isEmpty()) {
                return null;
            }
            try {
                return new JsonParser().parse(s);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            k = decode(k);
            // the first value wins: next-page URLs may carry a parameter the template adds again
            if (!into.containsKey(k)) {
                into.put(k, decode(v));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text parts of a multipart body go into the map by their part name. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> into) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int n = headers.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
