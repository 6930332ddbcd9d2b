/*
 * Stand-in for the shop's back-end server and the take-out platforms behind it, which cannot be
 * had: a small HTTP server on the loopback (JDK HttpServer, JSON by Gson, data in memory) that does
 * the work of each endpoint the app calls. It keeps what the app sends and answers from that.
 * Every reply is the app's HTTPResult envelope: {"succeed", "errcode", "errmsg", "values"}.
 * Run alone: StubServer.main(port); in tests: StubServer.start(0).
 */
package com.obderen.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** What an endpoint does with a request; it returns the values of a successful reply. */
    public interface Handler {
        Object handle(Request request) throws Refused;
    }

    /** A refused request: its message goes back as errmsg (and as values, as the app reads it). */
    public static class Refused extends Exception {
        final int code;

        public Refused(String message) {
            this(message, 0);
        }

        Refused(String message, int code) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its query parameters, its JSON body, and the shop whose key it carries. */
    public class Request {
        public final Map<String, String> query;
        public final JsonElement body;
        private final String path;

        Request(Map<String, String> query, JsonElement body, String path) {
            this.query = query;
            this.body = body;
            this.path = path;
        }

        public String param(String name) {
            return query.get(name);
        }

        public String path() {
            return path;
        }

        public int intParam(String name, int otherwise) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
        }

        public JsonObject bodyObject() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** The shop of the request's key; an unknown key is refused as an expired login. */
        public Shop shop() throws Refused {
            String key = query.get("key");
            if (key == null) {
                key = pathKey;
            }
            Shop shop = key == null ? null : data.shopByToken(key);
            if (shop == null) {
                throw new Refused("登录已失效，请重新登录", 401);
            }
            return shop;
        }

        String pathKey;
    }

    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    public final StubData data = new StubData();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + stub.url());
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        // The server listens on the loopback address only, so only this machine can call it,
        // unlike a server the app reaches over the network. With port 0 the system picks a free
        // port, which url() then reads back.
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.setExecutor(Executors.newCachedThreadPool());
        new AccountEndpoints(stub).register();
        new BillEndpoints(stub).register();
        new MemberEndpoints(stub).register();
        new ProductEndpoints(stub).register();
        new ReportEndpoints(stub).register();
        new SalesEndpoints(stub).register();
        new TakeOutEndpoints(stub).register();
        stub.server.start();
        stub.data.baseUrl = stub.url();
        // This fixed version is offered until a test calls data.setLatestVersion, where a real
        // server offers its newest release. It is set after the server starts so that downloadUrl
        // carries the bound port.
        stub.data.setLatestVersion(14, "1.1.4", false);
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path.toLowerCase(Locale.ROOT), handler);
    }

    /** The handler that answers method and path now, for a test to wrap or put back. */
    public Handler handler(String method, String path) {
        return routes.get(method + " " + path.toLowerCase(Locale.ROOT));
    }

    /** A route whose last path segment is a value, such as api/User/{id}. */
    public void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix.toLowerCase(Locale.ROOT), handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = exchange.getRequestMethod();
        // Every download/ path is answered with StubData.download's bytes: 64 KiB that start with
        // the path and are zeros after it. That is not a valid APK, so an update fetched from here
        // cannot be installed.
        if (path.startsWith("download/")) {
            send(exchange, 200, data.download(path), "application/octet-stream");
            return;
        }
        if (path.equalsIgnoreCase("MicroShop")) {
            send(exchange, 200, data.microShop(parseQuery(exchange.getRequestURI().getRawQuery()).get("userId"))
                    .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            return;
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String text = read(exchange.getRequestBody());
        JsonElement body = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
        Request request = new Request(query, body, path);
        String key = method + " " + path.toLowerCase(Locale.ROOT);
        Handler handler = routes.get(key);
        if (handler == null) {
            for (Map.Entry<String, Handler> entry : prefixRoutes.entrySet()) {
                if (key.startsWith(entry.getKey())) {
                    handler = entry.getValue();
                    request.pathKey = path.substring(path.lastIndexOf('/') + 1);
                    break;
                }
            }
        }
        JsonObject reply = new JsonObject();
        if (handler == null) {
            send(exchange, 404, ("no endpoint " + key).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        try {
            Object values;
            synchronized (data) {
                values = handler.handle(request);
            }
            reply.addProperty("succeed", true);
            reply.addProperty("errcode", 0);
            reply.add("values", GSON.toJsonTree(values));
        } catch (Refused refused) {
            reply.addProperty("succeed", false);
            reply.addProperty("errcode", refused.code);
            reply.addProperty("errmsg", refused.getMessage());
            reply.addProperty("values", refused.getMessage());
        }
        send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }
}
