/*
 * Stand-in for the app's server and the user center (the back end of com.valtedor.user): neither can be
 * had here. One small HTTP server (the JDK's com.sun.net.httpserver and Gson) answers both from the data
 * files in stubs/server/data, sharing their users and tokens. This file holds the server itself: start,
 * routing, logging, the users, the tokens and the SMS codes. AppServer and UserCenter hold the endpoints.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    /** Seconds an access token lives (the expires_in of every token answer). */
    static final int TOKEN_SECONDS = 7200;
    /** Milliseconds an SMS code stays valid. */
    static final long SMS_MILLIS = 5 * 60 * 1000L;

    private static StandInServer shared;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Path dataDir;
    private final Path logFile;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private final JsonArray clients;
    final JsonArray users;
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, time sent}
    private final SecureRandom random = new SecureRandom();

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    /** A token pair issued to one user. */
    private static final class Token {
        final String userId, access, refresh;
        final long expiresAt;

        Token(String userId, String access, String refresh, long expiresAt) {
            this.userId = userId;
            this.access = access;
            this.refresh = refresh;
            this.expiresAt = expiresAt;
        }
    }

    /** A request's parameter was missing or malformed: answered as a failure with HTTP 400. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    /** An answer: JSON or HTML, with its HTTP status. */
    static final class Reply {
        final int status;
        final String type, text;

        Reply(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.text = text;
        }
    }

    /** One request: method, path, query and form parameters, body and headers. */
    static final class Req {
        final String method, path, body;
        final Headers headers;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** The parameter, or "" when absent. */
        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The parameter; a BadRequest when absent or empty. */
        String need(String name) {
            String v = get(name);
            if (v.isEmpty()) throw new BadRequest("缺少参数 " + name);
            return v;
        }

        /** The whole-number parameter, or def when absent; a BadRequest when not a number of at least 1. */
        int positive(String name, int def) {
            String v = get(name);
            if (v.isEmpty()) return def;
            try {
                int n = Integer.parseInt(v);
                if (n >= 1) return n;
            } catch (NumberFormatException ignored) {
            }
            throw new BadRequest("参数 " + name + " 应为正整数: " + v);
        }

        /** The token of an "Authorization: Bearer <token>" header, or null. */
        String bearer() {
            String h = headers.getFirst("Authorization");
            if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
            String t = h.substring(7).trim();
            return t.isEmpty() ? null : t;
        }
    }

    private StandInServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("standin.data", "stubs/server/data")).toAbsolutePath();
        logFile = Paths.get(System.getProperty("standin.log", "target/standin-server.log")).toAbsolutePath();
        JsonObject u = readJson("users.json").getAsJsonObject();
        clients = u.getAsJsonArray("clients");
        users = u.getAsJsonArray("users");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        new AppServer(this).register(routes);
        new UserCenter(this).register(routes);
    }

    /** Starts the server once per JVM (per class loader) on a free loopback port, and gives it back. */
    public static synchronized StandInServer startShared() {
        if (shared == null) {
            StandInServer s = start(0, true);
            shared = s;
        }
        return shared;
    }

    private static StandInServer start(int port, boolean daemon) {
        try {
            StandInServer s = new StandInServer(port);
            // The HTTP dispatcher thread takes the daemon flag of the thread that starts it: a shared
            // server must not keep the JVM alive after the tests.
            Thread t = new Thread(s.http::start, "standin-start");
            t.setDaemon(daemon);
            t.start();
            t.join();
            s.log("Stand-in server on " + s.baseUrl() + " (user center " + s.uucUrl() + "), data " + s.dataDir);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Standalone run: [port], 18080 when not given. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, false);
    }

    /** The app server's base address, with a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The user center's base address, without a trailing slash. */
    public String uucUrl() {
        return baseUrl() + "uuc";
    }

    /** The last SMS code this server sent to the phone, read back from its log; null when none. */
    public String lastSmsCode(String phone) {
        String mark = tag() + " SMS code for " + phone + ": ";
        String code = null;
        try {
            if (!Files.exists(logFile)) return null;
            for (String line : Files.readAllLines(logFile, StandardCharsets.UTF_8)) {
                int at = line.indexOf(mark);
                if (at >= 0) code = line.substring(at + mark.length()).trim();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return code;
    }

    // ---- logging -----------------------------------------------------------------------------

    /** Each line carries this server's port, so servers sharing the log file read back their own codes. */
    private String tag() {
        return "[standin:" + http.getAddress().getPort() + "]";
    }

    synchronized void log(String message) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + tag() + " " + message;
        System.out.println(line);
        try {
            if (logFile.getParent() != null) Files.createDirectories(logFile.getParent());
            Files.write(logFile, (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("standin: cannot write " + logFile + ": " + e);
        }
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        boolean uuc = path.startsWith("/uuc/");
        try {
            Req r = new Req(ex);
            Handler h = routes.get(r.method + " " + r.path);
            if (h == null) {
                reply = uuc ? UserCenter.error(404, "not_found", "没有这个地址: " + r.method + " " + r.path)
                        : json(404, AppServer.failure("404", "没有这个地址: " + r.method + " " + r.path));
            } else {
                synchronized (this) {
                    reply = h.handle(r);
                }
            }
        } catch (BadRequest e) {
            reply = uuc ? UserCenter.error(400, "invalid_request", e.getMessage())
                    : json(200, AppServer.failure("400", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = uuc ? UserCenter.error(500, "server_error", String.valueOf(e))
                    : json(500, AppServer.failure("500", String.valueOf(e)));
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status
                + (reply.type.startsWith("application/json") ? " " + abbreviate(reply.text) : ""));
        byte[] bytes = reply.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String abbreviate(String s) {
        return s.length() <= 160 ? s : s.substring(0, 160) + "...";
    }

    Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body));
    }

    static Reply html(int status, String text) {
        return new Reply(status, "text/html; charset=utf-8", text);
    }

    // ---- data --------------------------------------------------------------------------------

    JsonElement readJson(String name) throws IOException {
        return gson.fromJson(readText(name), JsonElement.class);
    }

    String readText(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A string member of o, or "" when absent or null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of the named members of src as strings ("" for absent ones), in that order. */
    static JsonObject pick(JsonObject src, List<String> names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, str(src, n));
        return o;
    }

    // ---- users, tokens, SMS codes ------------------------------------------------------------

    /** The user whose member (id, phone, username) has the value; null when none. */
    JsonObject user(String member, String value) {
        for (JsonElement e : users) if (str(e.getAsJsonObject(), member).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** Registers a new user for the phone: the next id, no password. */
    JsonObject register(String phone) {
        int max = 0;
        for (JsonElement e : users) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        String id = String.valueOf(max + 1);
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("uucUserId", "u" + id);
        u.addProperty("phone", phone);
        u.addProperty("username", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("password", "");
        u.addProperty("gender", "");
        u.addProperty("portrait", "");
        u.addProperty("updateTime", now());
        u.add("social", new JsonArray());
        users.add(u);
        log("Registered user " + id + " for phone " + phone);
        return u;
    }

    boolean clientOk(String clientId, String secret) {
        for (JsonElement e : clients) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "client_id").equals(clientId) && str(c, "client_secret").equals(secret)) return true;
        }
        return false;
    }

    /** Issues a new access and refresh token for the user: the user center's token answer. */
    JsonObject issueTokens(String userId) {
        Token t = new Token(userId, randomHex(), randomHex(), System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.access);
        o.addProperty("refresh_token", t.refresh);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        return o;
    }

    /**
     * Renews a token pair by its refresh token or by its access token (the one the app keeps),
     * dropping the old pair; null for an unknown token.
     */
    JsonObject refresh(String token) {
        Token old = refreshTokens.containsKey(token) ? refreshTokens.get(token) : accessTokens.get(token);
        if (old == null) return null;
        refreshTokens.remove(old.refresh);
        accessTokens.remove(old.access);
        return issueTokens(old.userId);
    }

    /** The user an access token belongs to; null for a missing, unknown or expired token. */
    JsonObject userByToken(String accessToken) {
        if (accessToken == null) return null;
        Token t = accessTokens.get(accessToken);
        if (t == null) return null;
        if (t.expiresAt < System.currentTimeMillis()) {
            accessTokens.remove(accessToken);
            return null;
        }
        return user("id", t.userId);
    }

    /** Sends (here: logs) a new random 6-digit code for the phone. */
    void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("SMS code for " + phone + ": " + code);
    }

    /** True, and the code used up, when it is the phone's last code and still valid. */
    boolean takeSms(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code)
                || Long.parseLong(sent[1]) + SMS_MILLIS < System.currentTimeMillis()) return false;
        smsCodes.remove(phone);
        return true;
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
