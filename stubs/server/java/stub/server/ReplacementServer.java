/*
 * Replacement for the app's two back ends (the main service, host + /Api/v1, and the classroom
 * host), which can't be had. One JDK HTTP server answers both; the app reaches it as its HTTP
 * proxy, so each request names its real host. State is kept in memory, seeded from
 * stubs/server/data.json. Run on its own: see the README.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReplacementServer {

    static final String MAIN_PREFIX = "/Api/v1";
    static final String CLAZZ_HOST = "api.course.example";

    private final HttpServer mServer;
    private final Store mStore;
    final MainApi main;
    final ClazzApi clazz;

    private ReplacementServer(int port, File data) throws IOException {
        Store store = mStore = new Store(JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        main = new MainApi(store);
        clazz = new ClazzApi(store);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts on port (0 for any free one) with the seed data file. */
    public static ReplacementServer start(int port, File data) throws IOException {
        return new ReplacementServer(port, data);
    }

    /** The seed data beside this source: stubs/server/data.json under the project directory. */
    public static File defaultData() {
        File file = new File("stubs/server/data.json");
        if (!file.exists()) file = new File(System.getProperty("user.dir"), "../stubs/server/data.json");
        return file;
    }

    /** The live state, for a look at what the requests changed. */
    public JSONObject data() {
        return mStore.seed;
    }

    /** The share notifications received, and the captcha last issued for a phone. */
    public JSONArray shares() {
        return main.shares;
    }

    public String captcha(String phone) {
        String code = mStore.captchas.get("register:" + phone);
        return code != null ? code : mStore.captchas.get("reset:" + phone);
    }

    /** How often the classroom counted an event, "Kind:id:type" (1 read, 2 start, 3 complete, 4 share). */
    public Integer count(String key) {
        return clazz.counts.get(key);
    }

    public boolean liked(String kind, String uid, String id) {
        return clazz.liked(kind, uid, id);
    }

    public byte[] avatar(String userId) {
        return mStore.avatars.get(userId);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8090);
        ReplacementServer server = start(port, defaultData());
        System.out.println("Replacement server on 127.0.0.1:" + server.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    /** What one request asked: its host, path, method, query and form parameters and body. */
    static class Call {
        final String host;
        final String path;
        final String method;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Call(String host, String path, String method) {
            this.host = host;
            this.path = path;
            this.method = method;
        }

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int i(String name, int fallback) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: a JSON value, or raw bytes of a content type, with its HTTP status. */
    static class Answer {
        final int status;
        final String type;
        final byte[] bytes;

        Answer(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Answer json(Object value) {
            return new Answer(200, "application/json;charset=UTF-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        static Answer notFound() {
            return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (exchange.getRequestURI().getHost() != null) host = exchange.getRequestURI().getHost();
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            Call call = new Call(host, exchange.getRequestURI().getRawPath(), exchange.getRequestMethod());
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
            call.body = readAll(exchange.getRequestBody());
            String type = call.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(call.body, StandardCharsets.UTF_8), call.params);
            }
            Answer answer = route(call);
            System.out.println("[server] " + call.method + " " + host + call.path + " " + call.params + " -> " + answer.status);
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.sendResponseHeaders(answer.status, answer.bytes.length == 0 ? -1 : answer.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    Answer route(Call call) {
        Answer answer = null;
        if (CLAZZ_HOST.equals(call.host)) {
            answer = clazz.answer(call);
        } else if (call.path.startsWith(MAIN_PREFIX)) {
            String path = call.path.substring(MAIN_PREFIX.length());
            answer = main.answer(call, path);
        }
        if (answer == null) answer = Media.answer(call.path);
        return answer == null ? Answer.notFound() : answer;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** {"code":"200","msg":msg} plus the given key/value pairs at the top level. */
    static JSONObject flat(String code, String msg, Object... keyValues) {
        JSONObject object = new JSONObject(true);
        object.put("code", code);
        object.put("msg", msg);
        for (int i = 0; i + 1 < keyValues.length; i += 2) object.put((String) keyValues[i], keyValues[i + 1]);
        return object;
    }

    static JSONObject ok(Object... keyValues) {
        return flat("200", "成功", keyValues);
    }

    static JSONObject fail(String msg) {
        return flat("500", msg);
    }

    /** The classroom envelope {"code","msg","data"}. */
    static JSONObject data(Object data) {
        return ok("data", data);
    }

    static JSONArray array(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) array.add(value);
        return array;
    }
}
