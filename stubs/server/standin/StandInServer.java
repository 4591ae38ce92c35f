/*
 * Stands in for the helper app's backend (Config.BASEURL), its STS token service and its Aliyun
 * OSS bucket, none of which can be had here. One HTTP server (JDK com.sun.net.httpserver, Gson)
 * on a loopback port; state in memory (State), loaded fresh from /seed.json (stubs/server/seed.json)
 * at each start; the endpoint rules are in Api.
 *
 *   StandInServer.start()  binds 127.0.0.1 on a free port, fresh state from the seed
 *   url()                  "http://127.0.0.1:PORT/"
 *   pointAppHere()         sets helper.baseUrl = url(), helper.ossEndpoint = "http://127.0.0.1:PORT",
 *                          helper.stsServer = url() + "etc/sts/token/", helper.imgServer = url()
 *   stop()
 *   state                  what the server holds; tests read and change it (synchronized (state))
 *
 * Serves: the app's API paths (POST, parameters in the query string; GET for
 * personally/appsVM/appsUpdateCheck), token from header "token";
 * GET etc/sts/token/<helperId>; OSS objects, PUT and GET, at //<key> (the form SDK 2.9.5 uses for
 * an IP endpoint), /<bucket>/<key>, or /<key> (bucket brilavik).
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public final State state;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        state = new State(url());
        api = new Api(state, url());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StandInServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void pointAppHere() {
        System.setProperty("helper.baseUrl", url());
        System.setProperty("helper.ossEndpoint", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("helper.stsServer", url() + "etc/sts/token/");
        System.setProperty("helper.imgServer", url());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String raw = uri.getRawAuthority() == null ? uri.getRawPath() : "//" + uri.getRawAuthority() + uri.getRawPath();
            String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
            String method = ex.getRequestMethod();
            byte[] body = State.read(ex.getRequestBody());
            synchronized (state) {
                if (Api.PATHS.contains(path.substring(1))) {
                    if (!method.equals(path.equals("/" + Api.CHECK_VERSION) ? "GET" : "POST")) {
                        send(ex, 405, "text/plain", new byte[0]);
                        return;
                    }
                    Map<String, String> q = query(uri.getRawQuery());
                    JsonObject reply = api.call(path.substring(1), q, ex.getRequestHeaders().getFirst("token"));
                    send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("GET") && path.startsWith("/etc/sts/token/")) {
                    sts(ex, path.substring("/etc/sts/token/".length()));
                } else if (method.equals("PUT") || method.equals("GET")) {
                    oss(ex, method, path, body);
                } else {
                    send(ex, 405, "text/plain", new byte[0]);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void sts(HttpExchange ex, String helperId) throws IOException {
        if (!state.helpers.containsKey(helperId)) {
            send(ex, 404, "application/json;charset=utf-8", "{\"message\":\"unknown helper\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject t = new JsonObject();
        t.addProperty("accessKeyId", "STS." + helperId);
        t.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("securityToken", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
        send(ex, 200, "application/json;charset=utf-8", t.toString().getBytes(StandardCharsets.UTF_8));
    }

    // OSS SDK 2.9.5 looks up "ETag" case-sensitively; putAll keeps the case (Headers.set would send "Etag").
    private void oss(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String key = path.startsWith("//") ? path.substring(2) : path.substring(1);
        if (!path.startsWith("//") && key.startsWith(State.BUCKET + "/")) {
            key = key.substring(State.BUCKET.length() + 1);
        }
        // PUT and GET are answered without checking the request's signature or security token, and
        // the keys handed out by sts() are never verified here, unlike Aliyun OSS, which rejects a
        // request whose signature does not match.
        if (method.equals("PUT")) {
            state.objects.put(State.BUCKET + "/" + key, body);
            ex.getResponseHeaders().putAll(Collections.singletonMap("ETag", Collections.singletonList(etag(body))));
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data = state.objects.get(State.BUCKET + "/" + key);
        if (data == null) {
            send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().putAll(Collections.singletonMap("ETag", Collections.singletonList(etag(data))));
        // The type comes only from the key's extension and the Content-Type sent with the PUT is
        // not stored, whereas OSS answers a GET with the Content-Type saved when the object was
        // uploaded.
        String type = key.endsWith(".apk") ? "application/vnd.android.package-archive" : key.endsWith(".png") ? "image/png"
                : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }
}
