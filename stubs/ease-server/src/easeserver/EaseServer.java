// Stand-in for the app's web service (EaseServer/EaseUser.svc) and its push queue, for runs and tests here.
// JDK HTTP server; all state lives in EaseState, seeded from seed.json next to this class.
package easeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EaseServer {
    static final String SERVICE = "/EaseServer/EaseUser.svc/EaseUserGet/";
    static final String POLL = "/push/poll";

    private final HttpServer http;
    private final ExecutorService pool;
    private final EaseState state;

    private EaseServer(HttpServer http, ExecutorService pool, EaseState state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with fresh state from seed.json. */
    public static EaseServer start(int port) throws IOException {
        EaseState state;
        try (InputStream in = EaseServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found next to EaseServer");
            state = new EaseState(JsonParser.parseString(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ease-server");
            t.setDaemon(true);
            return t;
        });
        EaseServer server = new EaseServer(http, pool, state);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS stand-in's outbox: the last code sent to this mobile, or null. */
    public String lastCode(String mobile) {
        return state.lastCode(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8018;
        EaseServer server = start(port);
        System.out.println("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(SERVICE)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = state.call(path.substring(SERVICE.length()), parseBody(body)).toString();
            } else if (path.equals(POLL)) {
                String id = queryParam(ex.getRequestURI().getRawQuery(), "registrationId");
                reply = state.poll(id).toString();
            } else {
                reply = EaseState.refuse("未知的请求").toString();
            }
        } catch (Exception e) {
            reply = EaseState.refuse("服务器错误").toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object body, or a form-encoded one; anything else gives no parameters. */
    private static JsonObject parseBody(String body) {
        String text = body.trim();
        if (text.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // malformed JSON: no parameters
            }
            return new JsonObject();
        }
        JsonObject params = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String queryParam(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) return decode(pair.substring(eq + 1));
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
