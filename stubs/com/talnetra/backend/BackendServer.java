/*
 * Replacement of the app's backend for local runs and tests (not part of the app).
 * A JDK com.sun.net.httpserver server that the app reaches through the JVM's http.proxyHost /
 * http.proxyPort settings: every http:// host the app names arrives here and is told apart by its
 * Host header and path. It serves the /api/v2 calls (api.backend.example and the other API hosts),
 * the oldest family's /api/v1 calls (api.dailyreads.example), the Qiniu form upload, placeholder PNG
 * images and plain HTML pages for the URLs in its data. Every answer is computed from the request,
 * the data file and what earlier requests stored in memory.
 *
 * Start: java -cp <classes and jackson> com.talnetra.backend.BackendServer 8089
 */
package com.talnetra.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.talnetra.backend.BackendData.Item;
import com.talnetra.backend.BackendData.Session;

import static com.talnetra.backend.BackendData.MAPPER;

public final class BackendServer {

    /** Thrown by a handler to answer with an error status (and, when set, an HTTP code). */
    static final class Fail extends RuntimeException {
        final int status, http;

        Fail(int status, String message) {
            this(status, message, 200);
        }

        Fail(int status, String message, int http) {
            super(message);
            this.status = status;
            this.http = http;
        }
    }

    static final int BAD_REQUEST = 1, NOT_SIGNED_IN = 2, BAD_CRUMB = 3, BAD_CODE = 4, CLOSED = 5, NOT_FOUND = 404;
    /** Types the content lists (author, follow, search) hold: those the app's list rows show. */
    static final int[] CONTENT = {10, 20, 30, 40, 50, 60, 85, 86};

    /** One request as the handlers see it. */
    static final class Call {
        String method, host, path;
        List<String> segments = new ArrayList<>();
        Map<String, String> query = new LinkedHashMap<>();
        JsonNode body;
        byte[] raw;
        String actor, userId, deviceId;
        Session session;
        Headers out;
        String next;
    }

    private final HttpServer server;
    private final BackendData data;
    private final Random random = new Random();

    private BackendServer(HttpServer server, BackendData data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(http, new BackendData());
        http.createContext("/", backend::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        log("listening on 127.0.0.1:" + backend.port() + " (point http.proxyHost/http.proxyPort here)");
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- transport ----

    private void handle(HttpExchange x) throws IOException {
        Call c = new Call();
        c.method = x.getRequestMethod();
        URI uri = x.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : x.getRequestHeaders().getFirst("Host");
        c.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        c.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                c.query.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        try (InputStream in = x.getRequestBody()) {
            c.raw = in.readAllBytes();
        }
        c.out = x.getResponseHeaders();
        byte[] answer;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (data) {
                if (contains("uploadHosts", c.host)) {
                    answer = upload(c, x.getRequestHeaders().getFirst("Content-Type"));
                    c.out.set("X-Reqid", data.newToken("req"));
                } else if (c.host.equals("api.weixin.qq.com")) {
                    answer = json(wechat(c));
                } else if (c.path.contains("/api/")) {
                    answer = api(c, x.getRequestHeaders());
                } else if (isImage(c)) {
                    answer = image(c);
                    type = c.path.startsWith("/upload/") ? "application/octet-stream" : "image/png";
                } else {
                    answer = page(c).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (Fail f) {
            code = f.http;
            ObjectNode e = MAPPER.createObjectNode();
            e.put("status", f.status).put("message", f.getMessage());
            answer = json(e);
            log(c.method + " " + c.host + c.path + " -> status " + f.status + ": " + f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = ("{\"status\":500,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            log(c.method + " " + c.host + c.path + " failed: " + e);
        }
        c.out.set("Content-Type", type);
        x.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(answer);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] json(JsonNode node) {
        try {
            return MAPPER.writeValueAsBytes(node);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean contains(String key, String host) {
        for (JsonNode h : data.cfg.path(key)) {
            if (h.asText().equals(host)) {
                return true;
            }
        }
        return false;
    }

    private byte[] api(Call c, Headers in) {
        // The path after the last /api/vN (a base URL pasted into a path still reaches its call).
        int v2 = c.path.lastIndexOf("/api/v2/"), v1 = c.path.lastIndexOf("/api/v1/");
        boolean old = v1 > v2 || contains("v1Hosts", c.host);
        String rest = c.path.substring(Math.max(v1, v2) < 0 ? c.path.indexOf("/api/") + 5 : Math.max(v1, v2) + 8);
        for (String s : rest.split("/")) {
            if (!s.isEmpty()) {
                c.segments.add(decode(s));
            }
        }
        if (c.method.equals("POST") && c.raw.length > 0) {
            try {
                c.body = MAPPER.readTree(c.raw);
            } catch (IOException e) {
                throw new Fail(BAD_REQUEST, "body is not JSON");
            }
        }
        if (c.body == null) {
            c.body = MAPPER.createObjectNode();
        }
        identify(c, in);
        if (c.method.equals("POST") && c.session != null && c.body.has("crumbValue")
                && (!c.body.path("crumbValue").asText().equals(c.session.crumb) || c.session.crumbExpires < System.currentTimeMillis())) {
            throw new Fail(BAD_CRUMB, "crumb does not match the session");
        }
        JsonNode result = old ? v1(c) : v2(c);
        ObjectNode env = MAPPER.createObjectNode();
        env.put("status", 0);
        env.set("result", result);
        if (c.next != null) {
            if (old) {
                env.put("next", c.next.isEmpty() ? 0 : Long.parseLong(c.next));
            } else {
                env.put("next", c.next);
            }
        }
        return json(env);
    }

    private void identify(Call c, Headers in) {
        String cookies = String.join(";", in.getOrDefault("Cookie", Collections.emptyList()));
        for (String part : cookies.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("U") && data.sessions.containsKey(kv[1])) {
                c.session = data.sessions.get(kv[1]);
            }
        }
        String auth = in.getFirst("Authorization");
        if (auth != null) {
            for (String part : auth.trim().split(";")) {
                if (part.startsWith("id=")) {
                    c.deviceId = part.substring(3);
                }
            }
        }
        if (c.deviceId == null && c.body.hasNonNull("deviceId")) {
            c.deviceId = c.body.path("deviceId").asText();
        }
        if (c.session != null) {
            c.userId = c.session.userId;
            c.actor = "user:" + c.userId;
        } else {
            c.actor = c.deviceId != null ? "device:" + c.deviceId : "anonymous";
        }
    }

    /** The signed-in user; a POST that needs one must carry the session's crumb. */
    private String signedIn(Call c) {
        if (c.userId == null) {
            throw new Fail(NOT_SIGNED_IN, "sign in first");
        }
        if (c.method.equals("POST") && !c.body.hasNonNull("crumbValue")) {
            throw new Fail(BAD_CRUMB, "crumbValue missing");
        }
        return c.userId;
    }

    private static String seg(Call c, int i) {
        return i < c.segments.size() ? c.segments.get(i) : "";
    }

    private String requiredParam(Call c, String name) {
        String v = c.query.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(BAD_REQUEST, "missing " + name);
        }
        return v;
    }

    private static int intParam(Call c, String name, int otherwise) {
        String v = c.query.getOrDefault(name, "");
        try {
            return v.isEmpty() ? otherwise : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST, "bad " + name + " " + v);
        }
    }

    private Item item(String id) {
        Item it = data.byId.get(id);
        if (it == null) {
            throw new Fail(NOT_FOUND, "no entity " + id);
        }
        return it;
    }

    /** An entity named by type and id in either order (the app sends both). */
    private Item item(String a, String b) {
        // the user's own report (EntityType.TRIAL_USER_REPORT) is asked for as type 1080
        a = a.equals("1080") ? "86" : a;
        b = b.equals("1080") ? "86" : b;
        Item it = data.byId.get(b);
        if (it != null && String.valueOf(it.type).equals(a)) {
            return it;
        }
        it = data.byId.get(a);
        if (it != null && String.valueOf(it.type).equals(b)) {
            return it;
        }
        throw new Fail(NOT_FOUND, "no entity " + a + "/" + b);
    }

    private Item typed(String id, int type) {
        Item it = item(id);
        if (it.type != type) {
            throw new Fail(NOT_FOUND, "no " + type + " entity " + id);
        }
        return it;
    }

    private ObjectNode context(Call c, int position) {
        ObjectNode ctx = MAPPER.createObjectNode();
        ctx.put("source", String.join("/", c.segments)).put("position", position);
        return ctx;
    }

    private ArrayNode list(Call c, List<Item> items) {
        ArrayNode out = MAPPER.createArrayNode();
        for (int i = 0; i < items.size(); i++) {
            out.add(data.render(items.get(i), c.actor, c.userId, context(c, i)));
        }
        return out;
    }

    /** One page of items from ?start=, setting the next cursor ("" on the last page). */
    private ArrayNode page(Call c, List<Item> items) {
        int start = offset(c);
        int end = Math.min(items.size(), start + data.pageSize);
        ArrayNode out = MAPPER.createArrayNode();
        for (int i = start; i < end; i++) {
            out.add(data.render(items.get(i), c.actor, c.userId, context(c, i)));
        }
        c.next = end < items.size() ? String.valueOf(end) : "";
        return out;
    }

    private int offset(Call c) {
        String s = c.query.getOrDefault("start", "");
        try {
            return s.isEmpty() ? 0 : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST, "bad start cursor " + s);
        }
    }

    private List<Item> where(java.util.function.Predicate<Item> p) {
        List<Item> out = new ArrayList<>();
        for (Item it : data.items) {
            if (p.test(it)) {
                out.add(it);
            }
        }
        return out;
    }

    private static boolean isContent(int type) {
        return Arrays.stream(CONTENT).anyMatch(t -> t == type);
    }

    private ObjectNode statsResult(Item it, Call c) {
        ObjectNode r = MAPPER.createObjectNode();
        r.set("stats", data.stats(it));
        if (c.body.has("context")) {
            r.set("context", c.body.get("context"));
        }
        return r;
    }

    // ---- /api/v2 ----

    private JsonNode v2(Call c) {
        String a = seg(c, 0), b = seg(c, 1);
        boolean post = c.method.equals("POST");
        switch (a) {
            case "user":
                return user(c, b);
            case "media":
                if (b.equals("public") && seg(c, 2).equals("token")) {
                    long expires = System.currentTimeMillis() + BackendData.HOUR_MS;
                    // Qiniu's form: access key, signature, base64url of the put policy (the SDK checks it).
                    String policy = "{\"scope\":\"meitian\",\"deadline\":" + expires / 1000 + "}";
                    // The middle part is a random string from newToken, not the HMAC-SHA1
                    // signature of the encoded put policy under a secret key that a Qiniu upload
                    // token carries, so only this stub's upload handler accepts these tokens.
                    String token = "qn-ak:" + data.newToken("sig") + ":" + java.util.Base64.getUrlEncoder()
                            .encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                    data.uploadTokens.put(token, expires);
                    ObjectNode r = MAPPER.createObjectNode();
                    return r.put("token", token).put("expirationTime", expires);
                }
                break;
            case "support":
                if (b.equals("feedback") && post) {
                    String content = c.body.path("content").asText("").trim();
                    if (content.isEmpty()) {
                        throw new Fail(BAD_REQUEST, "empty feedback");
                    }
                    Item f = newItem(120, "fbk", c);
                    f.summary = content;
                    f.json.set("feedback", data.feedbackJson(content, f.time, false));
                    return data.render(f, c.actor, c.userId, null);
                }
                if (b.equals("feedbacks")) {
                    return page(c, BackendData.newestFirst(where(it -> it.type == 120
                            && (it.userId.equals("*") || it.userId.equals(c.actor)))));
                }
                if (b.equals("survey") && post) {
                    if (!c.body.path("answer").isArray() && !c.body.path("tags").isArray()) {
                        throw new Fail(BAD_REQUEST, "no answers");
                    }
                    data.surveys.add(c.body);
                    ObjectNode r = MAPPER.createObjectNode();
                    return r.put("surveyId", c.body.path("id").asText()).put("tags", c.body.path("tags").size())
                            .put("answers", c.body.path("answer").size()).put("received", data.surveys.size());
                }
                if (b.equals("debug")) {
                    return MAPPER.createObjectNode().put("deviceId", c.deviceId);
                }
                break;
            case "notifications":
                if (b.equals("system")) {
                    return page(c, BackendData.newestFirst(data.ofType(111)));
                }
                if (b.equals("latest")) {
                    return latest(c);
                }
                break;
            case "device":
                if (post) {
                    return device(c);
                }
                break;
            case "stats":
                if (post) {
                    JsonNode records = c.body.path("data");
                    if (!records.isArray()) {
                        throw new Fail(BAD_REQUEST, "data must be a list");
                    }
                    int accepted = 0;
                    for (JsonNode r : records) {
                        if (data.byId.containsKey(r.path("value").path("id").asText()) && r.hasNonNull("key")) {
                            data.statsRecords.add(r);
                            accepted++;
                        }
                    }
                    ObjectNode r = MAPPER.createObjectNode();
                    return r.put("accepted", accepted).put("total", data.statsRecords.size());
                }
                break;
            case "tool":
                if (b.equals("clearRecommendationHistory") && post) {
                    Set<String> seen = data.reads.remove(c.actor);
                    return MAPPER.createObjectNode().put("cleared", seen == null ? 0 : seen.size());
                }
                break;
            case "channels":
                return channels(c, b, post);
            case "entities":
                return entities(c, b);
            case "entity":
                return entity(c, post);
            case "features":
                return page(c, BackendData.newestFirst(data.ofType(40)));
            case "sales": {
                boolean open = b.equals("open");
                List<Item> sales = where(it -> it.type == 80 && it.open == open);
                if (open) {
                    return list(c, sales);
                }
                if (b.equals("closed")) {
                    return page(c, BackendData.newestFirst(sales));
                }
                break;
            }
            case "trials":
                if (b.equals("open") || b.equals("closed")) {
                    boolean open = b.equals("open");
                    List<Item> trials = where(it -> it.type == 85 && it.open == open);
                    return page(c, open ? trials : BackendData.newestFirst(trials));
                }
                if (b.equals("user")) {
                    String userId = signedIn(c);
                    return page(c, where(it -> it.type == 85 && (data.trialState(userId, it.id) & 1) != 0));
                }
                break;
            case "trialReports":
                if (b.isEmpty()) {
                    return page(c, BackendData.newestFirst(data.ofType(86)));
                }
                if (b.equals("trial")) {
                    Item trial = typed(seg(c, 2), 85);
                    return page(c, BackendData.newestFirst(where(it -> it.type == 86 && trial.id.equals(it.parentId))));
                }
                if (b.equals("user")) {
                    String userId = signedIn(c);
                    return page(c, BackendData.newestFirst(where(it -> it.type == 86 && userId.equals(it.userId))));
                }
                break;
            case "trialApplications":
                if (b.equals("trial")) {
                    Item trial = typed(seg(c, 2), 85);
                    return page(c, BackendData.newestFirst(where(it -> it.type == 87 && trial.id.equals(it.parentId))));
                }
                break;
            case "trialApplication":
                return trialApplication(c, b);
            case "trailApplication":
                if (b.equals("apply") && post) {
                    return apply(c, typed(seg(c, 2), 85));
                }
                break;
            case "trailReport":
                if (b.equals("submit") && seg(c, 2).equals("trial") && post) {
                    return report(c, typed(seg(c, 3), 85));
                }
                break;
            case "search":
                return search(c, b);
            case "place":
                if (b.equals("trial") && seg(c, 2).equals("focus")) {
                    List<Item> open = where(it -> it.type == 85 && it.open);
                    ArrayNode focus = list(c, open.subList(0, Math.min(3, open.size())));
                    // the banner opens each trial through its linked image's deep link
                    for (JsonNode t : focus) {
                        ((ObjectNode) t).putObject("linkedImage").put("image", data.image(t.path("id").asText()))
                                .put("uri", "meitian://app/entity/85?id=" + t.path("id").asText());
                    }
                    return focus;
                }
                if (b.equals("trialReport") && seg(c, 2).equals("featured")) {
                    List<Item> reports = data.ofType(86);
                    reports.sort((x, y) -> y.stats[BackendData.LIKE] - x.stats[BackendData.LIKE]);
                    return list(c, reports.subList(0, Math.min(5, reports.size())));
                }
                break;
            case "comments":
                if (b.equals("entity")) {
                    Item target = item(seg(c, 2), seg(c, 3));
                    return page(c, BackendData.newestFirst(where(it -> it.type == 100 && target.id.equals(it.parentId))));
                }
                break;
            case "comment":
                if (post) {
                    return comment(c, item(b, seg(c, 2)));
                }
                break;
            case "videos":
                return page(c, BackendData.newestFirst(data.ofType(20)));
            case "authors":
                return authors(c, b);
            case "author":
                if (b.equals("follow") && post) {
                    Item author = typed(seg(c, 2), 70);
                    if (!c.body.has("set")) {
                        throw new Fail(BAD_REQUEST, "missing set");
                    }
                    data.setFollow(c.actor, author, c.body.path("set").asBoolean());
                    return statsResult(author, c);
                }
                break;
            default:
                break;
        }
        throw new Fail(NOT_FOUND, "no call " + c.method + " " + String.join("/", c.segments));
    }

    private Item newItem(int type, String prefix, Call c) {
        Item it = new Item();
        it.type = type;
        it.id = prefix + "-" + data.newToken("");
        it.time = System.currentTimeMillis();
        it.userId = c.actor;
        it.json = MAPPER.createObjectNode();
        it.json.put("id", it.id);
        it.json.put("type", type);
        data.items.add(it);
        data.byId.put(it.id, it);
        return it;
    }

    private JsonNode user(Call c, String b) {
        switch (b) {
            case "captcha": {
                String id = seg(c, 2);
                if (!id.isEmpty()) {
                    throw new Fail(NOT_FOUND, "captcha images are under the image path");
                }
                id = data.newToken("cap");
                String answer = String.format("%04d", random.nextInt(10000));
                data.captchas.put(id, answer);
                System.setProperty("backend.captcha." + id, answer);
                log("captcha " + id + " = " + answer);
                ObjectNode r = MAPPER.createObjectNode();
                return r.put("image", "http://" + c.host + "/captcha/" + id + ".png").put("captcha", id);
            }
            case "sms": {
                String phone = seg(c, 2);
                if (!phone.matches("\\d{11}")) {
                    throw new Fail(BAD_REQUEST, "bad phone number " + phone);
                }
                String id = c.body.path("captcha").asText();
                String answer = data.captchas.get(id);
                if (answer == null || !answer.equals(c.body.path("input").asText())) {
                    throw new Fail(BAD_CODE, "wrong captcha");
                }
                data.captchas.remove(id);
                String code = String.format("%06d", random.nextInt(1000000));
                long timestamp = System.currentTimeMillis();
                data.smsCodes.put(phone, new String[]{code, String.valueOf(timestamp)});
                System.setProperty("backend.sms." + phone, code);
                log("SMS code for " + phone + " = " + code);
                return MAPPER.createObjectNode().put("timestamp", timestamp);
            }
            case "signIn": {
                String userId;
                int loginType = 0;
                if (seg(c, 2).equals("sms")) {
                    String phone = requiredParam(c, "phoneNumber");
                    String[] issued = data.smsCodes.get(phone);
                    if (issued == null || !issued[0].equals(c.query.get("verificationCode"))
                            || !issued[1].equals(c.query.get("timestamp"))) {
                        throw new Fail(BAD_CODE, "wrong SMS code");
                    }
                    data.smsCodes.remove(phone);
                    userId = data.userByPhone.get(phone);
                    if (userId == null) {
                        userId = "p" + phone;
                        data.users.put(userId, data.userJson(userId, "用户" + phone.substring(7), 0, 0));
                        data.userByPhone.put(phone, userId);
                    }
                } else if (seg(c, 2).equals("oauth")) {
                    requiredParam(c, "accessToken");
                    String loginId = requiredParam(c, "loginId");
                    loginType = intParam(c, "loginType", 0);
                    String name = data.cfg.path("oauthNames").path(String.valueOf(loginType)).asText(null);
                    if (name == null) {
                        throw new Fail(BAD_REQUEST, "unknown loginType " + loginType);
                    }
                    userId = "o" + loginType + "-" + loginId;
                    if (!data.users.containsKey(userId)) {
                        data.users.put(userId, data.userJson(userId, name + loginId.substring(0, Math.min(4, loginId.length())), 0, loginType));
                    }
                } else {
                    break;
                }
                Session s = new Session();
                s.token = data.newToken("U");
                s.userId = userId;
                newCrumb(s);
                data.sessions.put(s.token, s);
                c.out.add("Set-Cookie", "U=" + s.token + "; Path=/; HttpOnly");
                ObjectNode u = data.users.get(userId).deepCopy();
                u.put("logintype", loginType).put("cookie", s.token);
                u.putObject("crumb").put("crumb", s.crumb).put("expirationTime", s.crumbExpires);
                log("signed in " + userId);
                return u;
            }
            case "signOut":
                if (c.session != null) {
                    data.sessions.remove(c.session.token);
                }
                c.out.add("Set-Cookie", "U=\"\"; Path=/; Max-Age=0");
                return MAPPER.createObjectNode().put("signedOut", c.userId != null);
            case "crumb": {
                signedIn(c);
                newCrumb(c.session);
                ObjectNode r = MAPPER.createObjectNode();
                return r.put("crumb", c.session.crumb).put("expirationTime", c.session.crumbExpires);
            }
            default:
                break;
        }
        throw new Fail(NOT_FOUND, "no call user/" + b);
    }

    private void newCrumb(Session s) {
        s.crumb = data.newToken("cr");
        s.crumbExpires = System.currentTimeMillis() + BackendData.DAY_MS;
    }

    /** Newest ids the red dots compare: replies to the reader, system notes, staff feedback, follows. */
    private JsonNode latest(Call c) {
        ObjectNode l = MAPPER.createObjectNode();
        List<Item> replies = BackendData.newestFirst(where(it -> it.type == 100 && c.userId != null
                && it.json.path("comment").has("repliedComment")
                && c.userId.equals(data.byId.get(it.json.path("comment").path("repliedComment").path("comment").path("commentId").asText()).userId)));
        l.put("userNotificationId", replies.isEmpty() ? null : replies.get(0).id);
        l.put("systemNotificationId", BackendData.newestFirst(data.ofType(111)).get(0).id);
        List<Item> staff = BackendData.newestFirst(where(it -> it.type == 120 && it.userId.equals("*")));
        l.put("staffFeedbackId", staff.isEmpty() ? null : staff.get(0).id);
        Set<String> followed = data.follows.getOrDefault(c.actor, new LinkedHashSet<>());
        long followTime = 0;
        for (Item it : data.items) {
            if (it.authorId != null && followed.contains(it.authorId) && isContent(it.type)) {
                followTime = Math.max(followTime, it.time);
            }
        }
        l.put("followPublishTime", followTime).put("currentTime", System.currentTimeMillis()).put("currentStatus", 0);
        ObjectNode r = MAPPER.createObjectNode();
        r.set("latest", l);
        return r;
    }

    private JsonNode device(Call c) {
        String deviceId = c.body.path("deviceId").asText("");
        if (deviceId.isEmpty()) {
            throw new Fail(BAD_REQUEST, "missing deviceId");
        }
        data.devices.put(deviceId, c.body);
        JsonNode up = data.cfg.path("upgrade");
        String version = c.body.path("appVersion").asText("0");
        log("device " + deviceId + " registered, app version " + version);
        ObjectNode r = MAPPER.createObjectNode();
        r.put("update", compareVersions(version, up.path("currentVersion").asText()) < 0)
                .put("force", compareVersions(version, up.path("minVersion").asText()) < 0)
                .put("currentVersion", up.path("currentVersion").asText()).put("url", up.path("url").asText())
                .put("note", up.path("note").asText());
        return r;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr(x[i]) : 0, q = i < y.length ? parseIntOr(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonNode channels(Call c, String b, boolean post) {
        if (b.equals("selected") || b.equals("all")) {
            List<String> selected = data.selectedChannels(c.actor);
            List<Item> out = new ArrayList<>();
            for (String id : selected) {
                out.add(data.byId.get(id));
            }
            if (b.equals("all")) {
                for (Item ch : data.ofType(90)) {
                    if (!selected.contains(ch.id)) {
                        out.add(ch);
                    }
                }
            }
            return list(c, out);
        }
        if (b.isEmpty() && post) {
            JsonNode ids = c.body.path("channelIds");
            if (!ids.isArray()) {
                throw new Fail(BAD_REQUEST, "channelIds must be a list");
            }
            // the reader's order is kept; a fixed channel left out is put back at the end
            List<String> chosen = new ArrayList<>();
            for (JsonNode id : ids) {
                typed(id.asText(), 90);
                if (!chosen.contains(id.asText())) {
                    chosen.add(id.asText());
                }
            }
            for (JsonNode ch : data.cfg.path("channels")) {
                if (!ch.path("optional").asBoolean() && !chosen.contains(ch.path("channelId").asText())) {
                    chosen.add(ch.path("channelId").asText());
                }
            }
            data.channelChoices.put(c.actor, chosen);
            List<Item> out = new ArrayList<>();
            for (String id : chosen) {
                out.add(data.byId.get(id));
            }
            return list(c, out);
        }
        if (b.equals("recommendation")) {
            // channels the reader has not chosen that show the type of the given entity
            Item about = item(seg(c, 2), seg(c, 3));
            List<String> selected = data.selectedChannels(c.actor);
            List<Item> out = new ArrayList<>();
            for (Item ch : data.ofType(90)) {
                JsonNode cfg = data.channelCfg(ch.id);
                boolean shows = about.type == 90 ? !ch.id.equals(about.id) : cfg.path("types").toString().matches(".*\\b" + about.type + "\\b.*");
                if (!selected.contains(ch.id) && shows) {
                    out.add(ch);
                }
            }
            return list(c, out);
        }
        throw new Fail(NOT_FOUND, "no call channels/" + b);
    }

    private JsonNode entities(Call c, String b) {
        switch (b) {
            case "channel": {
                JsonNode ch = data.channelCfg(seg(c, 2));
                if (ch == null) {
                    throw new Fail(NOT_FOUND, "no channel " + seg(c, 2));
                }
                return page(c, data.channelItems(ch, c.actor));
            }
            case "feature": {
                Item f = typed(seg(c, 2), 40);
                return page(c, BackendData.newestFirst(where(it -> f.id.equals(it.featureId))));
            }
            case "author": {
                Item au = typed(seg(c, 2), 70);
                return page(c, BackendData.newestFirst(where(it -> au.id.equals(it.authorId) && isContent(it.type))));
            }
            case "favorite": {
                List<Item> out = new ArrayList<>();
                for (String id : data.favorites.getOrDefault(c.actor, new LinkedHashMap<>()).keySet()) {
                    out.add(0, data.byId.get(id));
                }
                return page(c, out);
            }
            case "follow": {
                Set<String> followed = data.follows.getOrDefault(c.actor, new LinkedHashSet<>());
                return page(c, BackendData.newestFirst(where(it -> it.authorId != null && followed.contains(it.authorId)
                        && isContent(it.type))));
            }
            case "related": {
                Item it = item(seg(c, 2), seg(c, 3));
                List<Item> out = where(o -> o != it && o.type == it.type
                        && (o.authorId != null && o.authorId.equals(it.authorId) || o.featureId != null && o.featureId.equals(it.featureId)));
                return list(c, out.subList(0, Math.min(6, out.size())));
            }
            case "discovery":
                if (seg(c, 2).equals("focus")) {
                    return list(c, data.ofType(125));
                }
                if (seg(c, 2).equals("rankingList")) {
                    int[] days = {7, 10, 30};
                    int which = Integer.parseInt(seg(c, 3).matches("[0-2]") ? seg(c, 3) : "-1") ;
                    if (which < 0) {
                        throw new Fail(NOT_FOUND, "no ranking list " + seg(c, 3));
                    }
                    long since = System.currentTimeMillis() - days[which] * BackendData.DAY_MS;
                    List<Item> out = where(it -> (it.type == 10 || it.type == 20 || it.type == 30) && it.time >= since);
                    out.sort((x, y) -> y.stats[BackendData.READ] - x.stats[BackendData.READ]);
                    return list(c, out.subList(0, Math.min(20, out.size())));
                }
                break;
            default:
                break;
        }
        throw new Fail(NOT_FOUND, "no call entities/" + b);
    }

    private JsonNode entity(Call c, boolean post) {
        String b = seg(c, 1);
        if (b.equals("vote") && seg(c, 2).equals("users") && seg(c, 3).equals("like")) {
            Item it = item(seg(c, 4), seg(c, 5));
            int limit = intParam(c, "limit", 10);
            List<JsonNode> out = new ArrayList<>();
            for (Map.Entry<String, Map<String, Integer>> e : data.votes.entrySet()) {
                if (e.getKey().startsWith("user:") && e.getValue().getOrDefault(it.id, 0) > 0) {
                    out.add(data.users.get(e.getKey().substring(5)));
                }
            }
            List<JsonNode> seeded = new ArrayList<JsonNode>(data.users.values()).subList(0, Math.min(it.index % 4, data.users.size()));
            for (JsonNode u : seeded) {
                if (!out.contains(u)) {
                    out.add(u);
                }
            }
            return MAPPER.createArrayNode().addAll(out.subList(0, Math.min(limit, out.size())));
        }
        if (b.equals("stats")) {
            return statsResult(item(seg(c, 2), seg(c, 3)), c);
        }
        if (c.segments.size() == 4 && post) {
            Item it = item(seg(c, 2), seg(c, 3));
            switch (b) {
                case "read":
                    data.markRead(c.actor, it);
                    return statsResult(it, c);
                case "vote": {
                    if (!c.body.has("vote")) {
                        throw new Fail(BAD_REQUEST, "missing vote");
                    }
                    data.setVote(c.actor, it, Integer.signum(c.body.path("vote").asInt()));
                    return statsResult(it, c);
                }
                case "favorite":
                    if (!c.body.has("set")) {
                        throw new Fail(BAD_REQUEST, "missing set");
                    }
                    data.setFavorite(c.actor, it, c.body.path("set").asBoolean());
                    return statsResult(it, c);
                case "share":
                    if (c.body.path("destination").asText("").isEmpty()) {
                        throw new Fail(BAD_REQUEST, "missing destination");
                    }
                    it.stats[BackendData.SHARE]++;
                    return statsResult(it, c);
                default:
                    break;
            }
        }
        if (c.segments.size() == 3 && !post) {
            ObjectNode e = data.render(item(b, seg(c, 2)), c.actor, c.userId, null);
            Item it = item(b, seg(c, 2));
            if (it.type == 60) {
                e.put("myVote", data.vote(c.actor, it));
            }
            e.put("favorited", data.favorites.getOrDefault(c.actor, new LinkedHashMap<>()).containsKey(it.id));
            return e;
        }
        throw new Fail(NOT_FOUND, "no call " + c.method + " entity/" + b);
    }

    private JsonNode search(Call c, String b) {
        if (b.equals("rankingList")) {
            List<String> hot = new ArrayList<>();
            List<Map.Entry<String, Integer>> counted = new ArrayList<>(data.searchCounts.entrySet());
            counted.sort((x, y) -> y.getValue() - x.getValue());
            for (Map.Entry<String, Integer> e : counted) {
                hot.add(e.getKey());
            }
            for (JsonNode h : data.cfg.path("hot")) {
                if (!hot.contains(h.asText())) {
                    hot.add(h.asText());
                }
            }
            ObjectNode r = MAPPER.createObjectNode();
            ArrayNode hotNode = r.putArray("hot");
            hot.subList(0, Math.min(10, hot.size())).forEach(hotNode::add);
            ArrayNode recent = r.putArray("recent");
            List<String> mine = data.recentSearches.getOrDefault(c.actor, new ArrayList<>());
            for (int i = mine.size() - 1; i >= 0 && recent.size() < 10; i--) {
                recent.add(mine.get(i));
            }
            return r;
        }
        String query = requiredParam(c, "param").trim();
        String needle = query.toLowerCase(Locale.ROOT);
        if (b.equals("author")) {
            return list(c, where(it -> it.type == 70 && (it.title + " " + it.summary).toLowerCase(Locale.ROOT).contains(needle)));
        }
        if (b.equals("entity")) {
            List<Item> found = BackendData.newestFirst(where(it -> isContent(it.type)
                    && (it.title + " " + it.summary).toLowerCase(Locale.ROOT).contains(needle)));
            if (offset(c) == 0) {
                List<String> mine = data.recentSearches.computeIfAbsent(c.actor, k -> new ArrayList<>());
                mine.remove(query);
                mine.add(query);
                if (!found.isEmpty()) {
                    data.searchCounts.merge(query, 1, Integer::sum);
                }
            }
            ArrayNode out = page(c, found);
            for (JsonNode e : out) {
                for (JsonNode inner : e) {
                    if (inner.has("highlightedTitle")) {
                        String title = inner.path("highlightedTitle").asText();
                        ((ObjectNode) inner).put("highlightedTitle", title.replace(query, "<em>" + query + "</em>"));
                    }
                }
            }
            return out;
        }
        throw new Fail(NOT_FOUND, "no call search/" + b);
    }

    private JsonNode trialApplication(Call c, String b) {
        if (b.equals("users") && seg(c, 2).equals("trial")) {
            Item trial = typed(seg(c, 3), 85);
            ArrayNode out = MAPPER.createArrayNode();
            for (Item a : where(it -> it.type == 87 && trial.id.equals(it.parentId))) {
                out.add(data.users.get(a.userId));
            }
            return out;
        }
        if (b.equals("state") && seg(c, 2).equals("trial")) {
            Item trial = typed(seg(c, 3), 85);
            return MAPPER.createObjectNode().put("state", data.trialState(c.userId, trial.id));
        }
        if (b.equals("stats") && seg(c, 2).equals("user")) {
            String userId = signedIn(c);
            int applied = 0, selected = 0, submitted = 0;
            for (Map.Entry<String, Integer> e : data.trialState.entrySet()) {
                if (e.getKey().startsWith(userId + "/")) {
                    applied += (e.getValue() & 1) != 0 ? 1 : 0;
                    selected += (e.getValue() & 2) != 0 ? 1 : 0;
                    submitted += (e.getValue() & 4) != 0 ? 1 : 0;
                }
            }
            ObjectNode r = MAPPER.createObjectNode();
            return r.put("applied", applied).put("selected", selected).put("submitted", submitted);
        }
        throw new Fail(NOT_FOUND, "no call trialApplication/" + b);
    }

    private JsonNode apply(Call c, Item trial) {
        String userId = signedIn(c);
        if (!trial.open || trial.json.path("trial").path("trial").path("stopApplicationTime").asLong() < System.currentTimeMillis()) {
            throw new Fail(CLOSED, "trial " + trial.id + " takes no applications");
        }
        if ((data.trialState(userId, trial.id) & 1) != 0) {
            throw new Fail(409, "already applied", 409);
        }
        for (String field : new String[]{"name", "phoneNumber", "address"}) {
            if (c.body.path(field).asText("").trim().isEmpty()) {
                throw new Fail(BAD_REQUEST, "missing " + field);
            }
        }
        Item a = data.addApplication(trial, userId, c.body.path("declaration").asText(""), false, System.currentTimeMillis());
        ((ObjectNode) a.json.path("trialApplication")).set("form", c.body.deepCopy());
        ((ObjectNode) a.json.path("trialApplication").path("form")).remove("crumbValue");
        return data.render(a, c.actor, userId, null);
    }

    private JsonNode report(Call c, Item trial) {
        String userId = signedIn(c);
        int state = data.trialState(userId, trial.id);
        if ((state & 1) == 0) {
            throw new Fail(BAD_REQUEST, "no application for trial " + trial.id);
        }
        JsonNode media = c.body.path("media");
        StringBuilder text = new StringBuilder();
        String thumbnail = null;
        for (JsonNode m : media) {
            if ("text/plain".equals(m.path("mimeType").asText())) {
                text.append(text.length() > 0 ? "\n" : "").append(m.path("value").asText());
            } else if (m.has("key") && thumbnail == null) {
                thumbnail = data.imageHost + "/upload/" + m.path("key").asText();
            }
        }
        if (text.length() == 0 && thumbnail == null) {
            throw new Fail(BAD_REQUEST, "empty report");
        }
        Item rep = newItem(86, "rep", c);
        rep.index = data.ofType(86).size();
        String title = c.body.path("title").asText("").isEmpty() ? trial.title : c.body.path("title").asText();
        data.fillReport(rep, trial, userId, title, text.toString(), thumbnail != null ? thumbnail : data.image(rep.id));
        ((ObjectNode) rep.json.path("trialReport").path("report")).set("media", media.deepCopy());
        return data.render(rep, c.actor, userId, null);
    }

    private JsonNode comment(Call c, Item target) {
        String userId = signedIn(c);
        JsonNode media = c.body.path("media");
        StringBuilder text = new StringBuilder();
        for (JsonNode m : media) {
            if ("text/plain".equals(m.path("mimeType").asText())) {
                text.append(m.path("value").asText());
            }
        }
        if (media.size() == 0) {
            throw new Fail(BAD_REQUEST, "empty comment");
        }
        Item replied = null;
        if (c.body.hasNonNull("repliedCommentId")) {
            replied = typed(c.body.path("repliedCommentId").asText(), 100);
        }
        Item added = data.addComment(target, userId, text.toString(), replied, System.currentTimeMillis());
        ((ObjectNode) added.json.path("comment").path("comment")).set("media", media.deepCopy());
        ObjectNode r = MAPPER.createObjectNode();
        r.set("entity", data.render(added, c.actor, userId, null));
        r.set("stats", data.stats(target));
        if (c.body.has("context")) {
            r.set("context", c.body.get("context"));
        }
        return r;
    }

    private JsonNode authors(Call c, String b) {
        List<Item> authors = data.ofType(70);
        Set<String> followed = data.follows.getOrDefault(c.actor, new LinkedHashSet<>());
        if (b.equals("follow")) {
            List<Item> out = where(it -> it.type == 70 && followed.contains(it.id));
            if (seg(c, 2).equals("id")) {
                ArrayNode page = page(c, out);
                ArrayNode ids = MAPPER.createArrayNode();
                page.forEach(e -> ids.add(e.path("id").asText()));
                return ids;
            }
            return page(c, out);
        }
        if (b.equals("channel")) {
            JsonNode ch = data.channelCfg(seg(c, 2));
            // the rank pages' categories ("food", ...) name a channel by its englishName
            for (JsonNode cfg : data.cfg.path("channels")) {
                if (ch == null && cfg.path("englishName").asText().equalsIgnoreCase(seg(c, 2))) {
                    ch = cfg;
                }
            }
            if (ch == null) {
                throw new Fail(NOT_FOUND, "no channel " + seg(c, 2));
            }
            // the authors who write most in the channel first
            Map<String, Integer> counts = new HashMap<>();
            data.channelItems(ch, "").forEach(it -> {
                if (it.authorId != null) {
                    counts.merge(it.authorId, 1, Integer::sum);
                }
            });
            List<Item> out = where(it -> it.type == 70 && counts.containsKey(it.id));
            out.sort((x, y) -> counts.get(y.id) - counts.get(x.id));
            return page(c, out);
        }
        if (b.equals("discovery") && seg(c, 2).equals("rankingList")) {
            Map<String, Integer> reads = new HashMap<>();
            for (Item it : data.items) {
                if (it.authorId != null) {
                    reads.merge(it.authorId, it.stats[BackendData.READ], Integer::sum);
                }
            }
            authors.sort((x, y) -> reads.getOrDefault(y.id, 0) - reads.getOrDefault(x.id, 0));
            return list(c, authors);
        }
        if (b.equals("discovery") && seg(c, 2).equals("recommendation")) {
            return list(c, where(it -> it.type == 70 && !followed.contains(it.id)));
        }
        throw new Fail(NOT_FOUND, "no call authors/" + b);
    }

    // ---- /api/v1 (the oldest family, tasks/*) ----

    private JsonNode v1(Call c) {
        String a = seg(c, 0);
        switch (a) {
            case "user":
            case "device":
                if (a.equals("device")) {
                    // the oldest family sends no app version: it is told of no upgrade
                    if (!c.body.has("appVersion")) {
                        ((ObjectNode) c.body).put("appVersion", data.cfg.path("upgrade").path("currentVersion").asText());
                    }
                    return ((ObjectNode) device(c)).put("deviceId", c.body.path("deviceId").asText());
                }
                return user(c, seg(c, 1));
            case "support":
                return v2(c);
            case "categoryGroups": {
                ArrayNode out = MAPPER.createArrayNode();
                int g = 0, groups = categoryGroups();
                for (JsonNode ch : data.cfg.path("channels")) {
                    if (ch.path("renderType").asInt() != 100) {
                        continue;
                    }
                    ObjectNode o = out.addObject();
                    o.putObject("categoryGroup").put("categoryGroupId", g).put("name", ch.path("title").asText())
                            .put("englishName", ch.path("englishName").asText()).put("icon", data.image(ch.path("channelId").asText()))
                            .put("image", data.image(ch.path("channelId").asText() + "-bg")).put("priority", g)
                            .put("color", "#FF8A65").put("largeIcon", data.image(ch.path("channelId").asText() + "-large"));
                    if ("withCategory".equals(c.query.get("filter"))) {
                        ArrayNode cats = o.putArray("category");
                        for (int t = g; t < data.cfg.path("topics").size(); t += groups) {
                            cats.add(category(t));
                        }
                    }
                    g++;
                }
                return out;
            }
            case "articles":
                return v1Articles(c);
            case "article": {
                Item it = v1Article(seg(c, 1));
                if (c.segments.size() == 2) {
                    ObjectNode r = v1ArticleJson(it);
                    ArrayNode related = r.putArray("relatedArticle");
                    where(o -> o.type == 10 && o != it && it.authorId.equals(o.authorId)).stream().limit(3)
                            .forEach(o -> related.add(v1ArticleJson(o)));
                    return r;
                }
                switch (seg(c, 2)) {
                    case "read":
                        data.markRead(c.actor, it);
                        break;
                    case "favorite":
                        data.setFavorite(c.actor, it, c.body.path("set").asBoolean(c.body.path("set").asText().equals("true")));
                        break;
                    case "vote":
                        data.setVote(c.actor, it, Integer.signum(c.body.path("vote").asInt(parseIntOr(c.body.path("vote").asText()))));
                        break;
                    default:
                        throw new Fail(NOT_FOUND, "no call article/" + seg(c, 2));
                }
                ObjectNode r = MAPPER.createObjectNode();
                r.set("articleStats", v1Stats(it));
                return r;
            }
            case "comments": {
                Item it = v1Article(requiredParam(c, "param"));
                List<Item> comments = BackendData.newestFirst(where(o -> o.type == 100 && it.id.equals(o.parentId)));
                return v1Page(c, comments, this::v1Comment);
            }
            case "comment": {
                signedIn(c);
                Item it = v1Article(c.body.path("articleId").asText());
                String content = c.body.path("content").asText("").trim();
                if (content.isEmpty()) {
                    throw new Fail(BAD_REQUEST, "empty comment");
                }
                Item replied = null;
                if (c.body.hasNonNull("repliedCommentId")) {
                    replied = typed(c.body.path("repliedCommentId").asText(), 100);
                }
                return v1Comment(data.addComment(it, c.userId, content, replied, System.currentTimeMillis()));
            }
            case "articleStats": {
                Item au = typed(seg(c, 2), 70);
                int[] sum = new int[7];
                int count = 0;
                for (Item it : where(o -> o.type == 10 && au.id.equals(o.authorId))) {
                    count++;
                    for (int k = 0; k < 7; k++) {
                        sum[k] += it.stats[k];
                    }
                }
                ObjectNode r = MAPPER.createObjectNode();
                return r.put("authorId", au.id).put("count", count).put("read", sum[BackendData.READ])
                        .put("like", sum[BackendData.LIKE]).put("dislike", sum[BackendData.DISLIKE])
                        .put("comment", sum[BackendData.COMMENT]);
            }
            case "authors": {
                List<Item> authors = data.ofType(70);
                return v1Page(c, authors, au -> {
                    ObjectNode o = MAPPER.createObjectNode();
                    o.set("author", v1Author(au.id));
                    o.putObject("featuredAuthor").put("priority", authors.size() - au.index);
                    where(it -> it.type == 10 && au.id.equals(it.authorId)).stream().findFirst()
                            .ifPresent(it -> o.set("article", v1ArticleJson(it)));
                    ArrayNode cats = o.putArray("category");
                    cats.add(category(au.index % data.cfg.path("topics").size()));
                    return o;
                });
            }
            default:
                break;
        }
        throw new Fail(NOT_FOUND, "no call v1 " + String.join("/", c.segments));
    }

    /** The oldest family's category groups are the entity channels; topics are their categories. */
    private int categoryGroups() {
        int groups = 0;
        for (JsonNode ch : data.cfg.path("channels")) {
            groups += ch.path("renderType").asInt() == 100 ? 1 : 0;
        }
        return groups;
    }

    private Item v1Article(String id) {
        for (Item it : data.ofType(10)) {
            if (String.valueOf(it.v1Id).equals(id) || it.id.equals(id)) {
                return it;
            }
        }
        throw new Fail(NOT_FOUND, "no article " + id);
    }

    private JsonNode v1Articles(Call c) {
        String filter = c.query.getOrDefault("filter", "");
        String param = c.query.getOrDefault("param", "");
        List<Item> out = BackendData.newestFirst(data.ofType(10));
        switch (filter) {
            case "byCategory":
                out.removeIf(it -> it.json.path("article").path("article").path("categoryId").asInt() != parseIntOr(param));
                break;
            case "byCategoryGroup":
                out.removeIf(it -> it.json.path("article").path("article").path("categoryId").asInt() % categoryGroups() != parseIntOr(param));
                break;
            case "byAuthor":
                out.removeIf(it -> !it.authorId.equals(param));
                break;
            case "byRelated":
            case "byArticle": {
                Item it = v1Article(param);
                out.removeIf(o -> o == it || !o.authorId.equals(it.authorId));
                break;
            }
            case "byFavorite": {
                Set<String> fav = data.favorites.getOrDefault(c.actor, new LinkedHashMap<>()).keySet();
                out.removeIf(it -> !fav.contains(it.id));
                break;
            }
            case "isFocus":
                out = out.subList(0, Math.min(5, out.size()));
                break;
            case "isDiscovery":
                out.sort((x, y) -> y.stats[BackendData.READ] - x.stats[BackendData.READ]);
                break;
            default:
                break;
        }
        return v1Page(c, out, this::v1ArticleJson);
    }

    private ArrayNode v1Page(Call c, List<Item> items, java.util.function.Function<Item, ObjectNode> view) {
        int start = offset(c);
        int limit = Math.max(1, intParam(c, "limit", data.pageSize));
        int end = Math.min(items.size(), start + limit);
        ArrayNode out = MAPPER.createArrayNode();
        for (int i = start; i < end; i++) {
            out.add(view.apply(items.get(i)));
        }
        c.next = end < items.size() ? String.valueOf(end) : "";
        return out;
    }

    private ObjectNode v1ArticleJson(Item it) {
        JsonNode a = it.json.path("article").path("article");
        ObjectNode o = MAPPER.createObjectNode();
        o.putObject("article").put("articleId", it.v1Id).put("createdTime", it.time).put("modifiedTime", it.time)
                .put("publishTime", it.time).put("type", 0).put("title", it.title).put("categoryId", a.path("categoryId").asInt())
                .put("summary", it.summary).put("url", a.path("url").asText()).put("renderType", a.path("renderType").asInt())
                .put("priority", it.time).put("state", 1);
        o.putArray("image").addObject().put("imageId", it.v1Id).put("type", 0).put("url", a.path("thumbnail").asText())
                .put("size", 1).put("priority", 0);
        o.set("author", v1Author(it.authorId));
        o.set("category", category(a.path("categoryId").asInt()));
        o.set("articleStats", v1Stats(it));
        if (it.index % 6 == 0) {
            o.putObject("featuredArticle").put("featuredArticleId", it.v1Id).put("priority", it.time)
                    .put("articleId", it.v1Id).put("type", 0).put("publishTime", it.time).put("state", 1);
        }
        return o;
    }

    private ObjectNode v1Author(String authorId) {
        ObjectNode a = data.authorJson(authorId);
        a.put("priority", data.byId.get(authorId).index);
        return a;
    }

    private ObjectNode v1Stats(Item it) {
        ObjectNode s = MAPPER.createObjectNode();
        return s.put("articleId", it.v1Id).put("read", it.stats[BackendData.READ]).put("like", it.stats[BackendData.LIKE])
                .put("dislike", it.stats[BackendData.DISLIKE]).put("comment", it.stats[BackendData.COMMENT])
                .put("favorite", it.stats[BackendData.FAVORITE]);
    }

    private ObjectNode category(int t) {
        String topic = data.cfg.path("topics").get(t).asText();
        ObjectNode o = MAPPER.createObjectNode();
        return o.put("categoryId", t).put("name", topic).put("englishName", "topic-" + t)
                .put("icon", data.image("cat-" + t)).put("largeIcon", data.image("cat-" + t + "-large"))
                .put("image", data.image("cat-" + t + "-bg")).put("color", "#4DB6AC").put("priority", t);
    }

    private ObjectNode v1Comment(Item comment) {
        ObjectNode o = MAPPER.createObjectNode();
        JsonNode fc = comment.json.path("comment");
        o.set("comment", v1CommentBody(fc.path("comment"), comment.userId));
        if (fc.has("repliedComment")) {
            JsonNode repliedComment = fc.path("repliedComment").path("comment");
            Item replied = data.byId.get(repliedComment.path("commentId").asText());
            o.set("repliedComment", v1CommentBody(repliedComment, replied == null ? null : replied.userId));
        }
        return o;
    }

    private ObjectNode v1CommentBody(JsonNode comment, String userId) {
        Item target = data.byId.get(comment.path("entityId").asText());
        ObjectNode o = MAPPER.createObjectNode();
        o.put("commentId", comment.path("commentId").asLong()).put("articleId", target == null ? 0 : target.v1Id)
                .put("content", comment.path("content").asText()).put("createdTime", comment.path("publishTime").asLong());
        ObjectNode user = userId == null ? MAPPER.createObjectNode() : data.users.get(userId).deepCopy();
        user.put("loginId", userId);
        o.set("user", user);
        return o;
    }

    // ---- other hosts ----

    private JsonNode wechat(Call c) {
        if (c.path.endsWith("/access_token")) {
            String code = requiredParam(c, "code");
            ObjectNode r = MAPPER.createObjectNode();
            return r.put("access_token", "wx-at-" + code).put("refresh_token", "wx-rt-" + code)
                    .put("openid", "wx" + Math.abs(code.hashCode())).put("expires_in", 7200);
        }
        // The userinfo call in this stub ignores access_token, returns only openid, nickname, sex
        // and headimgurl, and always gives sex as 0; WeChat rejects a missing or invalid
        // access_token and returns more profile fields.
        if (c.path.endsWith("/userinfo")) {
            String openid = requiredParam(c, "openid");
            ObjectNode r = MAPPER.createObjectNode();
            return r.put("openid", openid).put("nickname", data.cfg.path("oauthNames").path("1").asText() + openid.substring(2, Math.min(6, openid.length())))
                    .put("sex", 0).put("headimgurl", data.image(openid));
        }
        // A failure on this host, including a missing code or openid, comes back with handle's
        // status and message fields, while WeChat reports errors as errcode and errmsg.
        throw new Fail(NOT_FOUND, "no call " + c.path);
    }

    /** Qiniu form upload: multipart token, key, file -> {key, hash}. */
    private byte[] upload(Call c, String contentType) {
        // Upload errors here use handle's status and message body, while Qiniu answers a failed
        // upload with an error field.
        if (!c.method.equals("POST") || contentType == null || !contentType.contains("boundary=")) {
            throw new Fail(400, "expected a multipart form", 400);
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        Map<String, byte[]> parts = multipart(c.raw, boundary);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        // Only a token this stub issued through media/public/token, and not yet expired, passes;
        // Qiniu checks the token's signature against the account's secret key and its put policy.
        // The signature part is never examined here.
        Long expires = data.uploadTokens.get(token);
        if (expires == null || expires < System.currentTimeMillis()) {
            throw new Fail(401, "bad token", 401);
        }
        byte[] file = parts.get("file");
        if (file == null) {
            throw new Fail(400, "no file", 400);
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        String hash;
        try {
            hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        data.uploads.put(key, file);
        log("upload " + key + " (" + file.length + " bytes)");
        ObjectNode r = MAPPER.createObjectNode();
        return json(r.put("key", key).put("hash", hash));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, marker, 0);
        while (pos >= 0) {
            int headStart = pos + marker.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, marker, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean isImage(Call c) {
        String p = c.path.toLowerCase(Locale.ROOT);
        return p.matches(".*\\.(png|jpe?g|gif|webp)$") || p.startsWith("/upload/") || p.startsWith("/captcha/")
                || c.host.startsWith("img.") || c.host.startsWith("images.") || c.host.startsWith("cdn.");
    }

    /** A placeholder PNG (its size from a thumbnail query), a captcha picture, or uploaded bytes. */
    private byte[] image(Call c) {
        if (c.path.startsWith("/upload/")) {
            byte[] bytes = data.uploads.get(decode(c.path.substring(8)));
            if (bytes != null) {
                return bytes;
            }
        }
        int w = 120, h = 90;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(c.query.keySet().toString());
        if (m.find()) {
            w = Math.min(800, Math.max(1, Integer.parseInt(m.group(1))));
            h = Math.min(800, Math.max(1, Integer.parseInt(m.group(2))));
        }
        String text = null;
        if (c.path.startsWith("/captcha/")) {
            text = data.captchas.get(c.path.substring(9).replace(".png", ""));
            if (text == null) {
                throw new Fail(NOT_FOUND, "no captcha", 404);
            }
            w = 120;
            h = 48;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = c.path.hashCode();
        g.setColor(new Color(0x80 | (hash & 0x7f), 0x80 | (hash >> 8 & 0x7f), 0x80 | (hash >> 16 & 0x7f)));
        g.fillRect(0, 0, w, h);
        if (text != null) {
            try {
                g.setColor(Color.DARK_GRAY);
                g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
                g.drawString(text, 14, 36);
            } catch (Throwable noFonts) {
                // the answer is in the log anyway
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String page(Call c) {
        String name = c.path.replaceAll(".*/", "").replaceAll("\\.html$", "");
        Item it = data.byId.get(name);
        String title = it != null ? it.title : c.host + c.path;
        String text = it != null ? it.summary : "Page " + c.path + " of " + c.host + ".";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p>"
                + (it != null ? "<img src=\"" + data.image(it.id) + "\" alt=\"\">" : "") + "</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
