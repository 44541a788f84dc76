// Stand-in for the app's server, written from the app's calls: HTTP front (routing, {code,msg,data} answers, /img/ pictures).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    /** An endpoint: returns the answer's data, or throws {@link Fail}. */
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A refused request: answered as {code, msg}. */
    public static final class Fail extends RuntimeException {
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: the path after the prefix, the params (query and form), the headers and the signed-in user. */
    public static final class Req {
        public final String path, base;
        public String rest = "", ip = "";
        public final Map<String, String> params;
        public final Headers headers;
        public Store.User user;
        Req(String path, String base, Map<String, String> params, Headers headers) {
            this.path = path; this.base = base; this.params = params; this.headers = headers;
        }
        public String p(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
    }

    private static final class Route {
        final boolean login; final Handler h;
        Route(boolean login, Handler h) { this.login = login; this.h = h; }
    }

    public final Store store = Store.load();
    private final Map<String, Route> routes = new HashMap<>();
    private final TreeMap<String, Route> prefixRoutes = new TreeMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;

    public StubServer() {
        UserApi.register(this);
        ShellApi.register(this);
        HomeApi.register(this);
        ProductApi.register(this);
        MemberApi.register(this);
        GroupApi.register(this);
        RedPacketApi.register(this);
        InviteApi.register(this);
        EarnApi.register(this);
        MyApi.register(this);
        VideoApi.register(this);
        LogApi.register(this);
    }

    /** Adds an endpoint; a path ending in "/" matches every path under it (the rest is in {@link Req#rest}). */
    public void on(String path, boolean login, Handler h) {
        (path.endsWith("/") ? prefixRoutes : routes).put(path, new Route(login, h));
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server listening on port " + s.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
            String full = ex.getRequestURI().getPath();
            int cut = full.indexOf('/', 1);
            String prefix = cut < 0 ? full.substring(1) : full.substring(1, cut);
            String path = cut < 0 ? "" : full.substring(cut + 1);
            if (prefix.equals("img") && path.endsWith(".png")) {
                send(ex, "image/png", png(path.substring(0, path.length() - 4)));
                return;
            }
            if (prefix.equals("img")) { send(ex, "application/octet-stream", LogApi.file(path)); return; } // videos, the app package
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(path, "http://" + (host != null ? host : "127.0.0.1:" + port()), params, ex.getRequestHeaders());
            r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            if (path.endsWith(".html")) { send(ex, "text/html;charset=utf-8", String.valueOf(call(r)).getBytes(StandardCharsets.UTF_8)); return; } // the web view's pages: an endpoint answers the page
            JsonObject answer = new JsonObject();
            try {
                JsonElement data = absolute(gson.toJsonTree(call(r)), r.base);
                answer.addProperty("code", 200);
                answer.addProperty("msg", "success");
                answer.add("data", data);
            } catch (Fail f) {
                answer.addProperty("code", f.code);
                answer.addProperty("msg", f.getMessage());
            }
            send(ex, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json;charset=utf-8", "{\"code\":500,\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(Req r) throws Exception {
        Route route = routes.get(r.path);
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.descendingMap().entrySet()) {
                if (r.path.startsWith(e.getKey())) { r.rest = r.path.substring(e.getKey().length()); route = e.getValue(); break; }
            }
            if (route == null) throw new Fail(404, "no such endpoint: " + r.path);
        }
        synchronized (store) {
            r.user = store.userBySid(r.headers.getFirst("sid"));
            if (route.login && r.user == null) throw new Fail(2001, "登录已过期，请重新登录");
            return route.h.handle(r);
        }
    }

    /** The page pageNum (from 1) of pageSize rows of [all] ([size] rows when not given), in the shape of the app's pages. */
    static Map<String, Object> page(List<?> all, Req r, int size) {
        int num = Math.max(number(r.p("pageNum"), 1), 1), n = Math.max(number(r.p("pageSize"), size), 1);
        int from = Math.min((num - 1) * n, all.size()), to = Math.min(from + n, all.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(all.subList(from, to)));
        m.put("pageNum", num);
        m.put("pageSize", n);
        m.put("total", all.size());
        m.put("hasNextPage", to < all.size());
        return m;
    }

    private static int number(String s, int otherwise) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return otherwise; }
    }

    /** Picture values of the store are "/img/<name>.png" (also comma-joined); answers carry them on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(absolute(m.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("/img/")) {
            return new JsonPrimitive(e.getAsString().replaceAll("(^|,)/img/", "$1" + base + "/img/"));
        }
        return e;
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** A 64x64 PNG of one colour taken from the name's hash. */
    static byte[] png(String name) throws IOException {
        int size = 64, rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
