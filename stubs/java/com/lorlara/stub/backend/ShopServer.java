package com.lorlara.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the shop's JSON backend (the app's BASEURL), which can't be had: a plain JVM server on the JDK's
 * HttpServer that keeps the whole shop in memory, seeded from shop.json beside this class. Answers HTTP 200 with
 * {"code":..,"data":..}; business errors carry a 4xx code and a reason key; 401 asks for a sign-in.
 * Also serves the H5 pages (/h5/pages/, /web/), the courier position (/api/orderPoint/), generated images (/img/)
 * and, in AMap's shape, the map screen's nearby places (/v3/geocode/regeo, GeocodeApi).
 * Start: {@code main [port]} (default 8080) or {@link #start(int)} / {@link #stop()}.
 */
public class ShopServer {
    public interface Route { Object handle(Req q) throws Exception; }

    /** A business error: HTTP 200 with {"code":code,"data":data}. */
    public static final class ApiError extends RuntimeException {
        final int code; final Object data;
        public ApiError(int code, Object data) { super(String.valueOf(data)); this.code = code; this.data = data; }
    }

    /** A reply with extra top-level keys, or a non-JSON body. */
    static final class Reply {
        Object data; JsonObject extra; String type; byte[] raw;
        static Reply env(Object data, Object... extraKv) { Reply r = new Reply(); r.data = data; r.extra = ShopState.o(extraKv); return r; }
        static Reply raw(String type, byte[] raw) { Reply r = new Reply(); r.type = type; r.raw = raw; return r; }
        static Reply html(String title, String body) {
            return raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final ShopState shop;
    private final List<Object[]> routes = new ArrayList<Object[]>();
    private HttpServer http;
    private ExecutorService pool;

    public ShopServer() { this(ShopState.load()); }

    public ShopServer(ShopState shop) {
        this.shop = shop;
        new UserApi(this).routes();
        new CatalogApi(this).routes();
        TradeApi trade = new TradeApi(this);
        trade.routes();
        new ServiceApi(this, trade).routes();
        new GeocodeApi(this).routes();
        on("GET", "/img/{name}", q -> Reply.raw("image/png", png(q.p("name"))));
    }

    /** Registers a route; pattern segments in braces are parameters, empty segments are ignored. */
    void on(String method, String pattern, Route r) { routes.add(new Object[]{method, segs(pattern), r}); }

    public synchronized int start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) { http.stop(0); pool.shutdownNow(); http = null; }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int p = new ShopServer().start(port);
        System.out.println("Shop backend stand-in at http://127.0.0.1:" + p + "  (BASEURL; sign in as "
                + "13800000001 / 123456)");
    }

    private static String[] segs(String path) {
        List<String> s = new ArrayList<String>();
        for (String x : path.split("/")) if (!x.isEmpty()) s.add(x);
        return s.toArray(new String[0]);
    }

    private void serve(HttpExchange ex) {
        int code = 200; Object data = null; Reply reply = null;
        try {
            Req q = new Req(this, ex);
            Route route = null; boolean pathKnown = false;
            for (Object[] r : routes) {
                Map<String, String> params = match((String[]) r[1], q.segs);
                if (params == null) continue;
                pathKnown = true;
                if (r[0].equals(q.method) || r[0].equals("*")) { route = (Route) r[2]; q.params = params; break; }
            }
            if (route == null) throw new ApiError(404, pathKnown ? "need_permission" : "uri_not_found");
            Object out;
            synchronized (shop) { out = route.handle(q); }
            if (out instanceof Reply) reply = (Reply) out; else data = out;
        } catch (ApiError e) {
            code = e.code; data = e.data;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500; data = "unkown_error";
        }
        try {
            byte[] body; String type = "application/json; charset=utf-8";
            if (reply != null && reply.raw != null) { body = reply.raw; type = reply.type; }
            else {
                JsonObject env = new JsonObject();
                env.addProperty("code", code);
                Object d = reply != null ? reply.data : data;
                env.add("data", d == null ? JsonNull.INSTANCE : d instanceof JsonElement ? (JsonElement) d : GSON.toJsonTree(d));
                if (reply != null && reply.extra != null)
                    for (Map.Entry<String, JsonElement> e : reply.extra.entrySet()) env.add(e.getKey(), e.getValue());
                // Seeded photos and pages are paths on this server; the app's image loaders and WebViews need absolute URLs.
                String host = ex.getRequestHeaders().getFirst("Host");
                String json = GSON.toJson(env);
                if (host != null) for (String p : new String[]{"/img/", "/h5/", "/web/"}) json = json.replace("\"" + p, "\"http://" + host + p);
                body = json.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) return null;
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{")) m.put(p.substring(1, p.length() - 1), path[i]);
            else if (!p.equals(path[i])) return null;
        }
        return m;
    }

    /** One request: path parameters, query, and a body that may be JSON (object, array, string), form or multipart. */
    public static final class Req {
        final ShopServer server; final HttpExchange ex;
        final String method; final String[] segs;
        Map<String, String> params = new HashMap<String, String>();
        final Map<String, String> query = new LinkedHashMap<String, String>();
        final Map<String, String> form = new LinkedHashMap<String, String>();
        final List<String> files = new ArrayList<String>();
        JsonElement json = JsonNull.INSTANCE;
        final String body;

        Req(ShopServer server, HttpExchange ex) throws java.io.IOException {
            this.server = server; this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String raw = ex.getRequestURI().getRawPath();
            segs = segs(raw == null ? "/" : decode(raw));
            parsePairs(ex.getRequestURI().getRawQuery(), query);
            byte[] bytes = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (ct.contains("multipart/")) { body = ""; parseMultipart(bytes, ct); return; }
            body = new String(bytes, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{") || body.startsWith("[") || body.startsWith("\"")) {
                try {
                    JsonReader r = new JsonReader(new StringReader(body));
                    r.setLenient(true);
                    json = JsonParser.parseReader(r);
                } catch (RuntimeException e) { throw new ApiError(400, "args_wrong_format"); }
            } else if (!body.isEmpty()) parsePairs(body, form);
        }

        String p(String name) { return params.get(name); }
        int pInt(String name) { return ShopState.toInt(params.get(name), 0); }
        ShopState shop() { return server.shop; }

        /** The first non-empty value under any of the names, from a JSON object body, the form or the query. */
        String s(String... names) {
            for (String n : names) {
                if (json.isJsonObject() && json.getAsJsonObject().has(n)) {
                    JsonElement e = json.getAsJsonObject().get(n);
                    if (!e.isJsonNull()) { String v = e.isJsonPrimitive() ? e.getAsString() : e.toString(); if (!v.isEmpty()) return v; }
                }
                String v = form.get(n);
                if (v == null || v.isEmpty()) v = query.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }
        String s(String name, String def) { String v = s(name); return v == null ? def : v; }
        int i(String... names) { return ShopState.toInt(s(names), 0); }
        double d(String... names) { String v = s(names); try { return v == null ? 0 : Double.parseDouble(v); } catch (NumberFormatException e) { return 0; } }
        JsonObject obj() { return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }

        String session() {
            String c = ex.getRequestHeaders().getFirst("Cookie");
            if (c != null) for (String part : c.split("[;,]")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("sessionid")) return kv[1].trim();
            }
            return query.get("sessionId");
        }
        /** The signed-in user or null. */
        JsonObject userOrNull() { return server.shop.sessionUser(session()); }
        /** The signed-in user; otherwise 401. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new ApiError(401, "need_permission");
            return u;
        }
        /** Opens a session for the user and sets its cookie. */
        void signIn(JsonObject u) {
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + server.shop.newSession(u) + "; Path=/");
        }

        private void parseMultipart(byte[] bytes, String ct) {
            int b = ct.indexOf("boundary=");
            if (b < 0) return;
            String boundary = "--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
            String all = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (head.contains("filename=")) files.add(name.group(1));
                else form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static void parsePairs(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    /** URL-decodes, tolerating values that were sent un-encoded (raw UTF-8 read as Latin-1, stray '%'). */
    static String decode(String s) {
        boolean high = false;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) > 0x7f) { high = true; break; }
        if (high && s.chars().allMatch(c -> c < 0x100)) s = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour taken from the name, so every seeded photo URL shows something. */
    static byte[] png(String name) throws java.io.IOException {
        int rgb = name.hashCode() & 0xffffff | 0x404040, w = 16;
        byte[] rows = new byte[w * (1 + w * 3)];
        for (int y = 0, k = 0; y < w; y++) {
            rows[k++] = 0;
            for (int x = 0; x < w; x++) { rows[k++] = (byte) (rgb >> 16); rows[k++] = (byte) (rgb >> 8); rows[k++] = (byte) rgb; }
        }
        Deflater d = new Deflater(); d.setInput(rows); d.finish();
        byte[] z = new byte[rows.length + 64]; int zn = d.deflate(z); d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array(), 13);
        chunk(out, "IDAT", z, zn);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int n) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t); crc.update(data, 0, n);
        out.write(n >>> 24); out.write(n >>> 16); out.write(n >>> 8); out.write(n);
        out.write(t, 0, 4); out.write(data, 0, n);
        long c = crc.getValue();
        out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
    }
}
