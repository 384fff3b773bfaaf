// Stand-in for the app's API server, which cannot be had: one small HTTP server on 127.0.0.1 that
// does the work of the REST API (clips/ApiClient), the presigned upload URLs it hands out and the
// feedback SDK's server, in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Store.o;

/**
 * Serves the app's API on 127.0.0.1. POST /auth/install is open; every other API call must carry
 * the signature of AppUtils.buildAuthHeader, checked against the URI path without its query.
 * Upload URLs (/uploads/...) take one PUT before they expire and serve it back by GET; /media/...
 * are placeholder images, videos and playlists; /api/... is the feedback SDK's server; PAGES are
 * the web site's pages.
 */
public final class ApiServer {
    private final HttpServer http;
    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An answer other than 200: its status and message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        store.base = url();
        store.load(seed());
    }

    /** Starts a server on the port (0 = any free port), loaded with the seed. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    /** stubs/seed.json under the working directory, else seed.json on the class path, else nothing. */
    private Store.Seed seed() throws IOException {
        Path file = Paths.get("stubs", "seed.json");
        try (InputStream in = Files.exists(file) ? Files.newInputStream(file) : ApiServer.class.getResourceAsStream("/seed.json")) {
            return in == null ? new Store.Seed() : gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Store.Seed.class);
        }
    }

    // ---- state readers, for tests in the same JVM ----

    /** The {auth_key, secret} a user signs with (seed users get theirs at start). */
    public String[] auth(long userId) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            return u == null ? null : new String[]{u.authKey, u.secret};
        }
    }

    /** The user as they see themselves, in the JSON shape of model/User, or null. */
    public String user(long userId) {
        synchronized (store) {
            Store.User u = store.users.get(userId);
            return u == null ? null : gson.toJson(store.userJson(u, u));
        }
    }

    public List<Long> following(long userId) {
        synchronized (store) { return new ArrayList<>(store.followingOf(userId).keySet()); }
    }

    public List<Long> blocked(long userId) {
        synchronized (store) {
            return store.blocks.stream().filter(b -> b.get(0) == userId).map(b -> b.get(1)).collect(Collectors.toList());
        }
    }

    /** Ids of the user's stacks that show (those with an uploaded clip), newest first. */
    public List<Long> stacks(long userId) {
        synchronized (store) { return store.visibleStacks(userId, null).stream().map(s -> s.id).collect(Collectors.toList()); }
    }

    /** The ids of a stack's channels, or null for no such stack. */
    public List<Long> channels(long stackId) {
        synchronized (store) { Store.Stack s = store.stacks.get(stackId); return s == null ? null : new ArrayList<>(s.channels); }
    }

    public String reactionState(long reactionId) {
        synchronized (store) { Store.Reaction r = store.reactions.get(reactionId); return r == null ? null : r.state; }
    }

    /** Ids of all reactions on the stack, pending ones too, oldest first. */
    public List<Long> reactions(long stackId) {
        synchronized (store) { return store.reactions.values().stream().filter(r -> r.stackId == stackId).map(r -> r.id).collect(Collectors.toList()); }
    }

    /** Adds an uploaded reaction with placeholder media, as the seed's are; returns its id. */
    public long addReaction(long fromUserId, long stackId, String type) {
        synchronized (store) {
            Store.Reaction r = store.newReaction(fromUserId, store.stacks.get(stackId), type, 1, System.currentTimeMillis() / 1000, true);
            r.state = "uploaded";
            return r.id;
        }
    }

    public String pushToken(long userId) {
        synchronized (store) { Store.User u = store.users.get(userId); return u == null ? null : u.pushToken; }
    }

    /** Abuse reports, watched events, shares and feedback reports, as received. */
    public List<Map<String, Object>> reports() { synchronized (store) { return new ArrayList<>(store.reports); } }

    public List<Map<String, Object>> watched() { synchronized (store) { return new ArrayList<>(store.watched); } }

    public List<Map<String, Object>> shares() { synchronized (store) { return new ArrayList<>(store.shares); } }

    public List<Map<String, Object>> feedback() { synchronized (store) { return new ArrayList<>(store.feedback); } }

    /** Whether the user's account is linked to "twitter" or "facebook". */
    public boolean linked(long userId, String network) {
        synchronized (store) { Store.User u = store.users.get(userId); return network.equals("twitter") ? u.twitter : u.facebook; }
    }

    /** The URL of the latest build that the version check answers (a path is on this server). */
    public void buildUrl(String url) { synchronized (store) { store.buildUrl = url; } }

    /** The bytes PUT to an upload URL (full URL or path), or null. */
    public byte[] upload(String url) {
        synchronized (store) { return store.uploads.get(url.startsWith("http") ? url.substring(url().length()) : url); }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            synchronized (store) {
                if (path.startsWith("/uploads/")) upload(ex, method, path, body);
                else if (path.startsWith("/media/")) media(ex, path);
                else if (path.startsWith("/api/")) sdk(ex, method, path, body);
                else if (PAGES.containsKey(path)) send(ex, 200, "text/html; charset=utf-8", PAGES.get(path).getBytes(StandardCharsets.UTF_8));
                else api(ex, method, path, body);
            }
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void api(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        Store.User me = null;
        try {
            JsonObject json = body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Object> answer;
            if (method.equals("POST") && path.equals("/auth/install")) {
                Store.User u = store.newUser(store.nextId++, "New user " + ++store.installs, Store.now());
                for (long id : store.newUserFollows) if (store.users.containsKey(id)) store.follow(u.id, id, Store.now());
                me = u;
                answer = o("response", o("user_id", u.id, "auth", o("auth_key", u.authKey, "secret", u.secret)));
            } else {
                me = verify(ex, method, path, body);
                answer = route(method, path, query(ex.getRequestURI().getRawQuery()), json, me);
                if (answer == null) throw new Fail(404, "No such endpoint: " + method + " " + path);
            }
            meta(answer, me, 200, "OK");
            sendJson(ex, 200, answer);
        } catch (Fail f) {
            sendJson(ex, f.status, meta(new LinkedHashMap<>(), me, f.status, f.getMessage()));
        } catch (RuntimeException e) { // unparsable body or id
            sendJson(ex, 400, meta(new LinkedHashMap<>(), me, 400, "Bad request: " + e));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> meta(Map<String, Object> answer, Store.User me, int status, String message) {
        Map<String, Object> meta = (Map<String, Object>) answer.computeIfAbsent("meta", k -> new LinkedHashMap<>());
        meta.put("status", status);
        meta.put("message", message);
        meta.put("auth_tier_int", me == null ? 0 : me.signedUp ? 2 : 1);
        meta.put("auth_tier_string", me == null ? "none" : me.signedUp ? "signed_up" : "installed");
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Checks "Beme key:base64(HMAC-SHA1(secret, METHOD\nMD5\napplication/json\nDATE\nPATH))" and returns the signer. */
    private Store.User verify(HttpExchange ex, String method, String path, byte[] body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization"), date = ex.getRequestHeaders().getFirst("Date");
        String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
        int colon = auth == null ? -1 : auth.lastIndexOf(':');
        if (auth == null || !auth.startsWith("Beme ") || colon < 5 || date == null) throw new Fail(401, "Missing signature");
        Store.User u = store.userByKey(auth.substring(5, colon));
        if (u == null) throw new Fail(401, "Unknown auth key");
        if (md5 == null) md5 = "";
        try {
            if (body.length > 0 && !md5.equalsIgnoreCase(hex(MessageDigest.getInstance("MD5").digest(body)))) {
                throw new Fail(401, "Content-MD5 does not match the body");
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(u.secret), "HmacSHA1"));
            String canonical = method + "\n" + md5 + "\n" + "application/json" + "\n" + date + "\n" + path;
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
            if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), auth.substring(colon + 1).getBytes(StandardCharsets.UTF_8))) {
                throw new Fail(401, "Bad signature");
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    /** The captures of each "*" when path matches the pattern segment by segment, else null. */
    private static String[] m(String path, String pattern) {
        String[] p = path.split("/"), t = pattern.split("/");
        if (p.length != t.length) return null;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (t[i].equals("*")) caps.add(p[i]);
            else if (!t[i].equals(p[i])) return null;
        }
        return caps.toArray(new String[0]);
    }

    private static long id(String s) { return Long.parseLong(s); }

    private static String str(JsonObject j, String k) { return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : null; }

    private static double num(JsonObject j, String k) { return j.has(k) ? j.get(k).getAsDouble() : 0; }

    private static List<Long> ids(JsonObject j, String k) {
        List<Long> ids = new ArrayList<>();
        if (j.has(k)) for (JsonElement e : j.getAsJsonArray(k)) ids.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsLong() : e.getAsLong());
        return ids;
    }

    private static <T> T found(T t, String what) {
        if (t == null) throw new Fail(404, what + " not found");
        return t;
    }

    private static void mine(boolean mine) {
        if (!mine) throw new Fail(403, "Not yours");
    }

    private Store.User userOrName(String s) {
        if (s.matches("\\d+") && store.users.containsKey(id(s))) return store.users.get(id(s));
        for (Store.User u : store.users.values()) if (u.name.equals(s)) return u;
        throw new Fail(404, "User not found");
    }

    private Store.Stack stackOf(String userId, String stackId) {
        Store.Stack s = found(store.stacks.get(id(stackId)), "Stack");
        if (s.userId != id(userId)) throw new Fail(404, "Stack not found");
        return s;
    }

    private int page(Map<String, String> q) {
        return q.containsKey("page") ? Math.max(1, Integer.parseInt(q.get("page"))) : 1;
    }

    /** One page of rows with its prev_page (the next page's path) and head_page. */
    private Map<String, Object> rows(List<Map<String, Object>> all, int page, String path) {
        return o("meta", o("prev_page", Store.next(all, page, path), "head_page", path, "next_page", null, "is_contiguous_page", true),
                "response", Store.slice(all, page));
    }

    /** Follow lists come FOLLOW_PAGE at a time; the cursor is the offset of a page's first entry, the next one is in prev_page. */
    private static final int FOLLOW_PAGE = 2;

    private static Map<String, Object> followPage(List<Map<String, Object>> list, Map<String, String> q) {
        int from = Math.min(list.size(), Integer.parseInt(q.getOrDefault("cursor", "0"))), to = Math.min(list.size(), from + FOLLOW_PAGE);
        return o("meta", o("prev_page", to < list.size() ? String.valueOf(to) : null, "cursor", o("count", list.size())), "response", list.subList(from, to));
    }

    private Map<String, Object> route(String method, String path, Map<String, String> q, JsonObject j, Store.User me) {
        String[] a;
        boolean get = method.equals("GET"), post = method.equals("POST"), delete = method.equals("DELETE");
        long now = Store.now();
        // users
        if (get && path.equals("/v1/me")) return o("response", store.userJson(me, me));
        if (get && (a = m(path, "/v1/users/*")) != null) return o("response", store.userJson(found(store.users.get(id(a[0])), "User"), me));
        if (post && path.equals("/users/update")) {
            if (j.has("bio")) me.bio = str(j, "bio");
            return o("response", o("user", store.userJson(me, me)));
        }
        if (get && path.equals("/v1/user_search")) {
            String text = q.getOrDefault("text", "").toLowerCase(Locale.ROOT);
            return o("response", store.users.values().stream().filter(u -> u.id != me.id && !store.blocked(me.id, u.id)
                    && u.name.toLowerCase(Locale.ROOT).contains(text)).map(u -> store.userJson(u, me)).collect(Collectors.toList()));
        }
        if ((a = m(path, "/v1/users/*/image_token")) != null && (get || post)) {
            mine(id(a[0]) == me.id);
            if (get) {
                String token = store.token(12), upload = store.issueUpload("avatar-" + me.id + ".jpg", now + Store.HOUR);
                store.imageTokens.put(token, upload);
                return o("response", o("upload_token", token, "upload_url", store.base + upload, "upload_url_expires_at", now + Store.HOUR));
            }
            String upload = store.imageTokens.get(String.valueOf(str(j, "upload_token")));
            if (upload == null || !store.uploads.containsKey(upload)) throw new Fail(400, "Nothing uploaded for this token");
            me.avatar = upload;
            return o("response", o("user", store.userJson(me, me)));
        }
        // follows and blocks
        if (get && (a = m(path, "/v1/users/*/followers")) != null) {
            long uid = id(a[0]);
            List<Map<String, Object>> list = store.followersOf(uid).stream().sorted(Comparator.comparingLong(f -> -store.followingOf(f).get(uid)))
                    .map(f -> o("followed_at", store.followingOf(f).get(uid), "follower_user_id", f, "follower_user", store.userJson(store.users.get(f), me)))
                    .collect(Collectors.toList());
            return followPage(list, q);
        }
        if (get && (a = m(path, "/v1/users/*/following")) != null) {
            List<Map<String, Object>> list = store.followingOf(id(a[0])).entrySet().stream().sorted(Comparator.comparingLong(e -> -e.getValue()))
                    .map(e -> o("followed_at", e.getValue(), "followed_user_id", e.getKey(), "followed_user", store.userJson(store.users.get(e.getKey()), me)))
                    .collect(Collectors.toList());
            return followPage(list, q);
        }
        if (post && ((a = m(path, "/following/add/*")) != null || path.equals("/following/add"))) {
            List<String> targets = new ArrayList<>();
            if (a != null) targets.add(a[0]);
            else for (JsonElement e : j.getAsJsonArray("user_ids")) targets.add(e.getAsString());
            for (String t : targets) {
                Store.User u = userOrName(t);
                if (u.id == me.id) throw new Fail(400, "Cannot follow yourself");
                if (store.blocked(me.id, u.id)) throw new Fail(403, "Blocked");
                store.follow(me.id, u.id, now);
            }
            return new LinkedHashMap<>();
        }
        if (post && path.equals("/following/remove")) {
            for (long id : ids(j, "user_ids")) store.followingOf(me.id).remove(id);
            return new LinkedHashMap<>();
        }
        if (post && (a = m(path, "/blocking/add/*")) != null) {
            long target = found(store.users.get(id(a[0])), "User").id;
            if (target == me.id) throw new Fail(400, "Cannot block yourself");
            store.block(me.id, target);
            return new LinkedHashMap<>();
        }
        if (post && path.equals("/abusereports/create")) {
            if ("stack".equals(str(j, "content_type"))) found(store.stacks.get(j.get("content_id").getAsLong()), "Stack");
            Map<String, Object> report = o("id", store.nextId++, "content_id", j.get("content_id").getAsLong(), "content_type", str(j, "content_type"),
                    "content_owner_id", j.get("content_owner_id").getAsLong(), "created_at", now, "created_by_user_id", me.id);
            store.reports.add(report);
            return o("response", o("abuse_report", report));
        }
        // stacks and clips
        if (get && (a = m(path, "/v1/users/*/stacks")) != null) {
            long uid = id(a[0]);
            found(store.users.get(uid), "User");
            List<Store.Stack> all = store.visibleStacks(uid, me);
            int page = page(q);
            return o("meta", o("prev_page", Store.next(all, page, path), "head_page", path),
                    "response", Store.slice(all, page).stream().map(s -> store.stackJson(s, me)).collect(Collectors.toList()));
        }
        if (delete && (a = m(path, "/v1/users/*/stacks/*")) != null) {
            mine(id(a[0]) == me.id);
            Store.Stack s = stackOf(a[0], a[1]);
            store.stacks.remove(s.id);
            store.clips.values().removeIf(c -> c.stackId == s.id);
            store.reactions.values().removeIf(r -> r.stackId == s.id);
            return new LinkedHashMap<>();
        }
        if (delete && (a = m(path, "/v1/users/*/stacks/*/clips/*")) != null) {
            mine(id(a[0]) == me.id);
            Store.Stack s = stackOf(a[0], a[1]);
            Store.Clip c = found(store.clips.get(id(a[2])), "Clip");
            if (c.stackId != s.id) throw new Fail(404, "Clip not found");
            deleteClip(c);
            return new LinkedHashMap<>();
        }
        if (post && path.equals("/clips/create")) {
            Store.Stack s = store.stacks.values().stream().filter(x -> x.userId == me.id && x.createdAt >= now - Store.HOUR)
                    .max(Comparator.comparingLong(x -> x.createdAt)).orElse(null);
            Store.Clip c = new Store.Clip();
            c.lat = num(j, "latitude");
            c.lon = num(j, "longitude");
            c.location = c.lat == 0 && c.lon == 0 ? "" : String.format(Locale.US, "%.3f, %.3f", c.lat, c.lon);
            if (s == null) {
                s = new Store.Stack();
                s.id = store.nextId++;
                s.userId = me.id;
                s.createdAt = now;
                s.location = c.location;
                store.stacks.put(s.id, s);
            }
            c.id = store.nextId++;
            c.stackId = s.id;
            c.recordedAt = j.has("recorded_at") ? j.get("recorded_at").getAsLong() : now;
            c.postedAt = now;
            c.camera = j.has("camera") ? str(j, "camera") : "back";
            c.expiresAt = now + Store.HOUR;
            c.video = store.issueUpload("clip-" + c.id + ".mp4", c.expiresAt);
            store.clips.put(c.id, c);
            Map<String, Object> clip = store.clipJson(c);
            clip.put("upload_url", store.base + c.video);
            clip.put("upload_url_expires_at", c.expiresAt);
            return o("response", clip);
        }
        if ((post && (a = m(path, "/clips/*/update")) != null) || (get && (a = m(path, "/clips/get/*")) != null)) {
            Store.Clip c = found(store.clips.get(id(a[0])), "Clip");
            if (post) {
                mine(store.stacks.get(c.stackId).userId == me.id);
                c.state = j.has("state") ? str(j, "state") : "uploaded";
                c.postedAt = now;
            }
            return o("response", store.clipJson(c));
        }
        if (post && path.equals("/clips/delete")) { // no clip named: the user's latest one
            store.clips.values().stream().filter(c -> store.stacks.get(c.stackId).userId == me.id)
                    .max(Comparator.comparingLong(c -> c.id)).ifPresent(this::deleteClip);
            return new LinkedHashMap<>();
        }
        if (post && (a = m(path, "/stacks/share/*")) != null) {
            Store.Stack s = found(store.stacks.get(id(a[0])), "Stack");
            JsonObject network = j.has("network") ? j.getAsJsonObject("network") : new JsonObject();
            store.shares.add(o("stack_id", s.id, "user_id", me.id, "caption", str(j, "caption"), "network", gson.fromJson(network, Map.class)));
            return o("response", o("permalink", store.base + "/s/" + s.id));
        }
        // channels
        if (get && (a = m(path, "/v1/users/*/stacks/*/recommended_channels")) != null) {
            Store.Stack s = stackOf(a[0], a[1]);
            return o("response", store.channels.values().stream().filter(c -> !s.channels.contains(c.id)).map(store::channelJson).collect(Collectors.toList()));
        }
        if (post && (a = m(path, "/v1/users/*/stacks/*/channels")) != null) {
            Store.Stack s = stackOf(a[0], a[1]);
            s.channels.clear();
            for (long id : ids(j, "channel_ids")) if (store.channels.containsKey(id) && !s.channels.contains(id)) s.channels.add(id);
            return o("response", s.channels.stream().map(id -> store.channelJson(store.channels.get(id))).collect(Collectors.toList()));
        }
        if (get && path.equals("/v1/channels/feed")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String c : q.getOrDefault("channel_ids", "").split(",")) {
                if (!c.isEmpty() && store.channels.containsKey(id(c.trim()))) rows.add(store.channelRow(store.channels.get(id(c.trim())), me));
            }
            return o("response", rows);
        }
        if (get && (a = m(path, "/v1/channels/*/stacks")) != null) {
            Store.Channel c = found(store.channels.get(id(a[0])), "Channel");
            List<Store.Stack> all = store.channelStacks(c.id, me);
            return o("meta", store.channelMeta(c, all, page(q)), "response", store.userAndStacks(Store.slice(all, page(q), Store.CHANNEL_PAGE), me));
        }
        // reactions
        if ((a = m(path, "/v1/users/*/stacks/*/reactions")) != null && (get || post)) {
            Store.Stack s = stackOf(a[0], a[1]);
            if (get) return o("response", store.reactionsOn(s.id, me).stream().map(r -> store.reactionJson(r, me)).collect(Collectors.toList()));
            if (store.blocked(me.id, s.userId)) throw new Fail(403, "Blocked");
            Store.Reaction r = store.newReaction(me.id, s, j.has("type") ? str(j, "type") : "image", j.has("num_images") ? j.get("num_images").getAsInt() : 1, now, false);
            r.lat = num(j, "latitude");
            r.lon = num(j, "longitude");
            r.location = r.lat == 0 && r.lon == 0 ? "" : String.format(Locale.US, "%.3f, %.3f", r.lat, r.lon);
            return o("response", o("reaction", store.reactionJson(r, me)));
        }
        if ((a = m(path, "/v1/users/*/stacks/*/reactions/*")) != null && (post || delete)) {
            Store.Stack s = stackOf(a[0], a[1]);
            Store.Reaction r = found(store.reactions.get(id(a[2])), "Reaction");
            if (r.stackId != s.id) throw new Fail(404, "Reaction not found");
            if (delete) {
                mine(r.senderId == me.id || r.recipientId == me.id);
                store.reactions.remove(r.id);
                return new LinkedHashMap<>();
            }
            mine(r.senderId == me.id);
            r.state = j.has("state") ? str(j, "state") : "uploaded";
            return o("response", o("reaction", store.reactionJson(r, me)));
        }
        if (get && path.equals("/v1/me/activity")) {
            List<Store.Reaction> all = store.received(me);
            int page = page(q);
            long unviewed = all.stream().filter(r -> !"viewed".equals(r.state)).count();
            return o("meta", o("prev_page", Store.next(all, page, path), "head_page", path, "is_contiguous_page", true,
                            "unviewed_activity_counts", o("reactions", unviewed)),
                    "response", Store.slice(all, page).stream().map(r -> o("id", r.id, "type", Store.isVideo(r) ? "reaction_video" : "reaction",
                            "created_at", r.createdAt, "data", store.reactionJson(r, me))).collect(Collectors.toList()));
        }
        if (post && path.equals("/v1/me/activity")) {
            for (long id : ids(j, "viewed_reactions")) {
                Store.Reaction r = store.reactions.get(id);
                if (r != null && r.recipientId == me.id && !"pending".equals(r.state)) r.state = "viewed";
            }
            return new LinkedHashMap<>();
        }
        if (post && path.equals("/v1/me/watched/bulk")) {
            if (j.has("watched_stacks")) for (JsonElement e : j.getAsJsonArray("watched_stacks")) {
                JsonObject w = e.getAsJsonObject();
                Store.Stack s = store.stacks.get(w.get("id").getAsLong());
                if (s != null) s.views++;
                store.watched.add(o("viewer_id", me.id, "id", w.get("id").getAsLong(), "user_id", num(w, "user_id"), "duration", num(w, "duration")));
            }
            return new LinkedHashMap<>();
        }
        // feeds
        if (get && path.equals("/v1/me/feed")) return rows(store.feedRows(me), page(q), path);
        if (get && path.equals("/v1/me/shutdown")) { // the seed's times and messages, the user's own media
            JsonObject r = store.shutdown.deepCopy();
            List<Store.Stack> mine = store.visibleStacks(me.id, null);
            if (!mine.isEmpty()) {
                Store.Stack top = mine.get(0);
                r.add("greatest_hits_thumbnails", gson.toJsonTree(o("320", store.base + "/media/hits-" + me.id + "-320.png",
                        "640", store.base + "/media/hits-" + me.id + "-640.png")));
                r.addProperty("greatest_hits_hls_url", store.base + "/media/stack-" + top.id + ".m3u8");
                r.addProperty("greatest_hits_mp4_url", store.base + store.uploadedClips(top).get(0).video);
            }
            r.addProperty("wallpaper_url", store.base + "/media/wallpaper-" + me.id + ".png");
            return o("response", r);
        }
        if (get && path.equals("/v1/me/discovery")) {
            Double lat = q.containsKey("latitude") ? Double.valueOf(q.get("latitude")) : null, lon = q.containsKey("longitude") ? Double.valueOf(q.get("longitude")) : null;
            return rows(store.discoveryRows(me, lat, lon), page(q), lat == null || lon == null ? path : path + "?latitude=" + lat + "&longitude=" + lon);
        }
        // account
        if (post && path.equals("/auth/provide/pushtoken")) {
            me.pushToken = str(j, "push_token");
            return new LinkedHashMap<>();
        }
        if (post && (a = m(path, "/auth/disconnect/*")) != null) {
            if (a[0].equals("twitter")) me.twitter = false;
            else if (a[0].equals("facebook")) me.facebook = false;
            else return null;
            return new LinkedHashMap<>();
        }
        if (get && path.equals("/auth/valet/exchange")) return o("response", o("user_id", me.id, "auth", o("auth_key", me.authKey, "secret", me.secret)));
        if (post && (a = m(path, "/friends/find/*")) != null) {
            List<Store.User> found;
            if (a[0].equals("contacts")) {
                Set<String> phones = new HashSet<>();
                if (j.has("phone_numbers")) for (JsonElement e : j.getAsJsonArray("phone_numbers")) phones.add(e.getAsString().replaceAll("\\D", ""));
                found = store.users.values().stream().filter(u -> u.phone != null && phones.contains(u.phone.replaceAll("\\D", ""))).collect(Collectors.toList());
            } else if (a[0].equals("twitter") || a[0].equals("facebook")) { // finding links the account to the network
                boolean twitter = a[0].equals("twitter");
                if (twitter) me.twitter = true; else me.facebook = true;
                found = store.users.values().stream().filter(u -> twitter ? u.twitter : u.facebook).collect(Collectors.toList());
            } else return null;
            return o("response", found.stream().filter(u -> u.id != me.id && !store.blocked(me.id, u.id)).map(u -> store.userJson(u, me)).collect(Collectors.toList()));
        }
        return null;
    }

    private void deleteClip(Store.Clip c) {
        store.clips.remove(c.id);
        if (store.clips.values().stream().noneMatch(x -> x.stackId == c.stackId)) {
            store.stacks.remove(c.stackId);
            store.reactions.values().removeIf(r -> r.stackId == c.stackId);
        }
    }

    // ---- uploads, media, feedback SDK ----

    private void upload(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            Long expires = store.uploadExpiry.get(path);
            if (expires == null || expires < Store.now()) {
                send(ex, 403, "text/plain", "Upload URL unknown or expired".getBytes(StandardCharsets.UTF_8));
                return;
            }
            store.uploads.put(path, body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            store.uploadTypes.put(path, type == null ? "application/octet-stream" : type);
            send(ex, 200, "text/plain", new byte[0]);
        } else if (method.equals("GET") && store.uploads.containsKey(path)) {
            send(ex, 200, store.uploadTypes.get(path), store.uploads.get(path));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Placeholders: a small solid PNG per name, a clip's uploaded MP4 (clips/{id}.mp4, as VideoUrls
     * names it) or a bare MP4 header, and a stack's playlist of its clips
     * (users/{u}/stacks/{s}/playlist.m3u8).
     */
    private void media(HttpExchange ex, String path) throws IOException {
        String name = path.substring("/media/".length());
        String[] a = m(name, "users/*/stacks/*/playlist.m3u8");
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            send(ex, 200, "image/png", png(0x404040 | (name.hashCode() & 0xbfbfbf)));
        } else if (name.endsWith(".mp4")) {
            Store.Clip clip = name.matches("clips/\\d+\\.mp4") ? store.clips.get(id(name.substring(6, name.length() - 4))) : null;
            byte[] uploaded = clip == null ? null : store.uploads.get(clip.video);
            send(ex, 200, "video/mp4", uploaded != null ? uploaded : new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
        } else if (a != null && a[0].matches("\\d+") && a[1].matches("\\d+") && store.stacks.containsKey(id(a[1])) && store.stacks.get(id(a[1])).userId == id(a[0])) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
            for (Store.Clip c : store.uploadedClips(store.stacks.get(id(a[1])))) {
                m3u8.append("#EXTINF:5.0,\n").append(store.base).append("/media/clips/").append(c.id).append(".mp4\n");
            }
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] png(int rgb) throws IOException {
        int size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels, new Deflater())) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).write(new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The web site's pages that the app shows; the onboarding pages call the app's AndroidOnboard bridge. */
    private static final Map<String, String> PAGES = Map.of(
            "/onboarding/signup", page("Sign up", "<button onclick=\"AndroidOnboard.findFriends('{&quot;source&quot;:&quot;contacts&quot;}')\">Find friends in contacts</button>"
                    + "<button onclick=\"AndroidOnboard.completed()\">Done</button>"),
            "/onboarding/login", page("Log in", "<button onclick=\"AndroidOnboard.completed()\">Log in</button>"),
            "/settings", page("Settings", "<p>Your account, notifications and privacy.</p>"),
            "/find_friends", page("Find friends", "<p>Invite the people you know.</p>"));

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title><script>window.beme = {findFriendsFinished: function (json) {"
                + " document.getElementById('status').textContent = json; }};</script></head><body><h1>" + title + "</h1>"
                + body + "<p id=\"status\"></p></body></html>";
    }

    /** The feedback SDK's server: the latest build's URL, and feedback reports kept as sent. */
    private void sdk(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        if (method.equals("GET") && path.equals("/api/sdk/check-version/android")) {
            String build = store.buildUrl == null ? null : store.buildUrl.startsWith("/") ? store.base + store.buildUrl : store.buildUrl;
            // No build to offer: the url field is left out, as the SDK's UpdateCallback expects.
            sendJson(ex, 200, build == null ? o() : o("url", build));
        } else if (method.equals("POST") && path.equals("/api/feedback")) {
            try {
                JsonObject j = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                Map<String, Object> report = o("id", (long) store.feedback.size() + 1, "description", str(j, "description"),
                        "screenshot_data", str(j, "screenshot_data"), "system", gson.fromJson(j.get("system"), Map.class));
                store.feedback.add(report);
                sendJson(ex, 200, o("status", "ok", "id", report.get("id")));
            } catch (RuntimeException e) {
                sendJson(ex, 400, o("status", "error", "message", "Bad feedback: " + e));
            }
        } else {
            sendJson(ex, 404, o("status", "error", "message", "Not found"));
        }
    }
}
