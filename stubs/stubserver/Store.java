// Stand-in for the app's API server, which cannot be had: the in-memory state behind ApiServer.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Users, stacks, clips, follows, blocks, reports, reactions and channels, held in memory. Every
 * answer is built from them when asked, in the JSON shapes of the app's model classes. Times are
 * in seconds; media paths are relative to the server's URL.
 */
final class Store {
    static final int PAGE = 4, CHANNEL_PAGE = 2;
    static final long HOUR = 3600;

    static final class User { long id, createdAt; String name, bio = "", phone, authKey, secret, avatar, pushToken; boolean signedUp, twitter, facebook; }
    static final class Stack { long id, userId, createdAt, views; String location = ""; List<Long> channels = new ArrayList<>(); }
    static final class Clip { long id, stackId, recordedAt, postedAt, expiresAt; double lat, lon; String state = "pending", camera = "back", video, location = ""; }
    static final class Reaction { long id, senderId, recipientId, stackId, createdAt, expiresAt; int numImages; double lat, lon; String type = "image", state = "pending", location = ""; List<String> urls = new ArrayList<>(); }
    static final class Channel { long id; String name, icon, section; }

    final SecureRandom random = new SecureRandom();
    String base = "";
    String buildUrl;
    JsonObject shutdown = new JsonObject(); // times and messages, the same for everyone
    long nextId = 1;
    int installs;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Stack> stacks = new LinkedHashMap<>();
    final Map<Long, Clip> clips = new LinkedHashMap<>();
    final Map<Long, Reaction> reactions = new LinkedHashMap<>();
    final Map<Long, Channel> channels = new LinkedHashMap<>();
    final Map<Long, Map<Long, Long>> follows = new HashMap<>(); // follower -> followed -> since
    final Set<List<Long>> blocks = new HashSet<>();              // [blocker, blocked]
    final List<Long> newUserFollows = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>(),
            watched = new ArrayList<>(), shares = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, Long> uploadExpiry = new HashMap<>();     // issued upload path -> expiry
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>(), imageTokens = new HashMap<>();

    static long now() { return System.currentTimeMillis() / 1000L; }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Hands out an upload path that takes PUTs until it expires. */
    String issueUpload(String name, long expiresAt) {
        String path = "/uploads/" + token(8) + "/" + name;
        uploadExpiry.put(path, expiresAt);
        return path;
    }

    // ---- seed ----

    static final class Seed {
        List<User> users = List.of();
        List<Channel> channels = List.of();
        List<Banner> banners = List.of();
        List<SeedStack> stacks = List.of();
        List<SeedReaction> reactions = List.of();
        List<long[]> follows = List.of();
        List<Long> new_user_follows = List.of();
        String build_url;
        JsonObject shutdown = new JsonObject();
    }
    static final class Banner { long id; String title, description; List<String> links; }
    static final class SeedStack { long id, user; double hours_ago, lat, lon; String location = ""; List<Long> channels = List.of(); int clips = 1; }
    static final class SeedReaction { long from, stack; String type = "image", state = "uploaded"; }

    /** Seed users get auth keys too, so that tests can sign as them. */
    void load(Seed seed) {
        long now = now(), max = 0;
        for (User u : seed.users) {
            keys(u);
            u.createdAt = now - 30 * 24 * HOUR;
            u.signedUp = true;
            users.put(u.id, u);
            max = Math.max(max, u.id);
        }
        for (Channel c : seed.channels) channels.put(c.id, c);
        for (Channel c : seed.channels) max = Math.max(max, c.id);
        for (Banner b : seed.banners) max = Math.max(max, b.id);
        for (SeedStack j : seed.stacks) max = Math.max(max, j.id);
        nextId = max + 1;
        banners.addAll(seed.banners);
        for (long[] f : seed.follows) follow(f[0], f[1], now - 7 * 24 * HOUR);
        newUserFollows.addAll(seed.new_user_follows);
        for (SeedStack j : seed.stacks) {
            Stack s = new Stack();
            s.id = j.id;
            s.userId = j.user;
            s.createdAt = now - (long) (j.hours_ago * HOUR);
            s.location = j.location;
            s.channels.addAll(j.channels);
            stacks.put(s.id, s);
            for (int i = 0; i < j.clips; i++) {
                Clip c = new Clip();
                c.id = nextId++;
                c.stackId = s.id;
                c.recordedAt = c.postedAt = s.createdAt + 10 * i;
                c.lat = j.lat;
                c.lon = j.lon;
                c.location = s.location;
                c.state = "uploaded";
                c.video = "/media/clips/" + c.id + ".mp4";
                clips.put(c.id, c);
            }
        }
        for (SeedReaction j : seed.reactions) newReaction(j.from, stacks.get(j.stack), j.type, 1, now - HOUR, true).state = j.state;
        buildUrl = seed.build_url;
        shutdown = seed.shutdown;
    }

    User newUser(long id, String name, long createdAt) {
        User u = new User();
        u.id = id;
        u.name = name;
        u.createdAt = createdAt;
        keys(u);
        users.put(id, u);
        return u;
    }

    private void keys(User u) {
        u.authKey = token(16);
        byte[] secret = new byte[32];
        random.nextBytes(secret);
        u.secret = Base64.getEncoder().encodeToString(secret);
    }

    /** A video reaction uploads its mp4 first, then num_images still images; a seeded one has placeholders. */
    Reaction newReaction(long senderId, Stack s, String type, int numImages, long createdAt, boolean seeded) {
        Reaction r = new Reaction();
        r.id = nextId++;
        r.senderId = senderId;
        r.recipientId = s.userId;
        r.stackId = s.id;
        r.type = type;
        r.numImages = Math.max(numImages, 1);
        r.createdAt = createdAt;
        r.expiresAt = createdAt + HOUR;
        String name = "reaction-" + r.id;
        if (isVideo(r)) r.urls.add(seeded ? "/media/" + name + ".mp4" : issueUpload(name + ".mp4", r.expiresAt));
        for (int i = 0; i < r.numImages; i++) r.urls.add(seeded ? "/media/" + name + "-" + i + ".png" : issueUpload(name + "-" + i + ".jpg", r.expiresAt));
        reactions.put(r.id, r);
        return r;
    }

    static boolean isVideo(Reaction r) { return "video".equals(r.type); }

    // ---- relations ----

    void follow(long follower, long followed, long at) { follows.computeIfAbsent(follower, k -> new LinkedHashMap<>()).putIfAbsent(followed, at); }

    Map<Long, Long> followingOf(long id) { return follows.getOrDefault(id, Collections.emptyMap()); }

    List<Long> followersOf(long id) {
        return follows.entrySet().stream().filter(e -> e.getValue().containsKey(id)).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    boolean blocked(long a, long b) { return blocks.contains(List.of(a, b)) || blocks.contains(List.of(b, a)); }

    void block(long blocker, long blocked) {
        blocks.add(List.of(blocker, blocked));
        followingOf(blocker).remove(blocked);
        followingOf(blocked).remove(blocker);
    }

    // ---- queries ----

    /** Whether the viewer reported this content: a "stack", or a reaction (the app reports those as "feedback"). */
    boolean reported(long viewerId, String type, long id) {
        return reports.stream().anyMatch(r -> type.equals(r.get("content_type")) && (long) r.get("content_id") == id
                && (long) r.get("created_by_user_id") == viewerId);
    }

    List<Clip> uploadedClips(Stack s) {
        return clips.values().stream().filter(c -> c.stackId == s.id && !"pending".equals(c.state))
                .sorted(Comparator.comparingLong(c -> c.recordedAt)).collect(Collectors.toList());
    }

    /** A user's stacks that have an uploaded clip, newest first; none between blocked users, none the viewer reported. */
    List<Stack> visibleStacks(long userId, User viewer) {
        if (viewer != null && blocked(viewer.id, userId)) return new ArrayList<>();
        return stacks.values().stream().filter(s -> s.userId == userId && !uploadedClips(s).isEmpty() && (viewer == null || !reported(viewer.id, "stack", s.id)))
                .sorted(Comparator.comparingLong((Stack s) -> s.createdAt).thenComparingLong(s -> s.id).reversed())
                .collect(Collectors.toList());
    }

    long lastPosted(long userId) {
        return clips.values().stream().filter(c -> stacks.containsKey(c.stackId) && stacks.get(c.stackId).userId == userId
                && !"pending".equals(c.state)).mapToLong(c -> c.postedAt).max().orElse(0);
    }

    List<Reaction> reactionsOn(long stackId, User viewer) {
        return reactions.values().stream().filter(r -> r.stackId == stackId && !"pending".equals(r.state)
                && (viewer == null || !blocked(viewer.id, r.senderId) && !reported(viewer.id, "feedback", r.id)))
                .sorted(Comparator.comparingLong((Reaction r) -> r.createdAt).reversed()).collect(Collectors.toList());
    }

    List<Reaction> received(User me) {
        return reactions.values().stream().filter(r -> r.recipientId == me.id && !"pending".equals(r.state) && !blocked(me.id, r.senderId) && !reported(me.id, "feedback", r.id))
                .sorted(Comparator.comparingLong((Reaction r) -> r.createdAt).thenComparingLong(r -> r.id).reversed())
                .collect(Collectors.toList());
    }

    User userByKey(String key) {
        for (User u : users.values()) if (u.authKey.equals(key)) return u;
        return null;
    }

    static <T> List<T> slice(List<T> all, int page) { return slice(all, page, PAGE); }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The API path of the page after this one, or null on the last page. */
    static String next(List<?> all, int page, String path) { return next(all, page, path, PAGE); }

    static String next(List<?> all, int page, String path, int size) {
        return page * size < all.size() ? path + (path.contains("?") ? "&" : "?") + "page=" + (page + 1) : null;
    }

    // ---- JSON views ----

    Map<String, Object> userJson(User u, User viewer) {
        Long since = viewer == null ? null : followingOf(viewer.id).get(u.id);
        String avatar = base + (u.avatar != null ? u.avatar : "/media/avatar-" + u.id + ".png");
        long reactionCount = reactions.values().stream().filter(r -> r.recipientId == u.id && !"pending".equals(r.state)).count();
        // Who has watched u's stacks, and for how many seconds, from the watched events received.
        Map<Long, Long> seenBy = new HashMap<>();
        for (Map<String, Object> w : watched) {
            long viewerId = (Long) w.get("viewer_id");
            if (((Number) w.get("user_id")).longValue() == u.id && viewerId != u.id) seenBy.merge(viewerId, ((Number) w.get("duration")).longValue(), Long::sum);
        }
        long mine = viewer == null ? 0 : seenBy.getOrDefault(viewer.id, 0L);
        return o("id", u.id, "display_name", u.name, "status", "active", "following", since != null,
                "followed_at", since == null ? 0L : since, "profile_image_url", avatar, "avatar_image", o("160", avatar, "640", avatar),
                "created_at", u.createdAt, "last_posted_at", lastPosted(u.id), "filter_feedback", false,
                "hide_sms_from_search", false, "can_react", true, "bio", u.bio,
                "user_stats", o("user_id", u.id, "stack_count", visibleStacks(u.id, null).size(), "reaction_count", reactionCount,
                        "follower_count", followersOf(u.id).size(), "following_count", followingOf(u.id).size(),
                        "been_users", seenBy.size(), "been_seconds", seenBy.values().stream().mapToLong(Long::longValue).sum(),
                        "been_other_users", seenBy.size() - (viewer != null && seenBy.containsKey(viewer.id) ? 1 : 0), "been_other_users_seconds", mine));
    }

    Map<String, Object> channelJson(Channel c) {
        return o("id", c.id, "name", c.name, "icon", c.icon, "section_name", c.section);
    }

    Map<String, Object> clipJson(Clip c) {
        Stack s = stacks.get(c.stackId);
        return o("id", c.id, "stack_id", c.stackId, "user_id", s == null ? 0L : s.userId, "state", c.state,
                "recorded_at", c.recordedAt, "posted_at", c.postedAt, "latitude", c.lat, "longitude", c.lon,
                "location", c.location, "camera", c.camera, "video_url", base + c.video);
    }

    Map<String, Object> stackJson(Stack s, User viewer) {
        List<Reaction> rs = reactionsOn(s.id, viewer);
        List<Map<String, Object>> summary = new ArrayList<>();
        for (Reaction r : rs.subList(0, Math.min(3, rs.size()))) {
            summary.add(o("id", r.id, "type", isVideo(r) ? "reaction_video" : "reaction", "thumbnail", base + image(r, 0)));
        }
        return o("id", s.id, "user_id", s.userId, "user", userJson(users.get(s.userId), viewer), "created_at", s.createdAt,
                "location", s.location, "preview_image", base + "/media/stack-" + s.id + ".png",
                "hls_url", base + "/media/users/" + s.userId + "/stacks/" + s.id + "/playlist.m3u8", "view_count", s.views, "reaction_count", rs.size(),
                "clips", uploadedClips(s).stream().map(this::clipJson).collect(Collectors.toList()),
                "channels", s.channels.stream().filter(channels::containsKey).map(id -> channelJson(channels.get(id))).collect(Collectors.toList()),
                "activity_summary", summary);
    }

    String image(Reaction r, int i) { return r.urls.get(isVideo(r) ? i + 1 : i); }

    Map<String, Object> reactionJson(Reaction r, User viewer) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 0; i < r.numImages; i++) images.add(o("640", base + image(r, i)));
        Map<String, Object> j = o("id", r.id, "num_images", r.numImages, "recipient_user_id", r.recipientId,
                "sender_user_id", r.senderId, "stack_id", r.stackId, "state", r.state, "type", r.type, "created_at", r.createdAt,
                "location_string", r.location, "images", images, "sender_user", userJson(users.get(r.senderId), viewer),
                "streams", isVideo(r) ? o("hls_cdn", base + r.urls.get(0)) : null);
        if (viewer != null && viewer.id == r.senderId) {
            j.put("upload_urls", r.urls.stream().map(u -> base + u).collect(Collectors.toList()));
            j.put("upload_urls_expire_at", r.expiresAt);
        }
        return j;
    }

    /** A feed row of one user and the first page of their stacks ("user_and_stacks" or "me_and_stacks"). */
    Map<String, Object> userRow(String type, User u, User viewer) {
        List<Stack> all = visibleStacks(u.id, viewer);
        return o("type", type, "sort", u.id, "user", userJson(u, viewer),
                "stacks", o("meta", o("prev_page", next(all, 1, "/v1/users/" + u.id + "/stacks")),
                        "data", slice(all, 1).stream().map(s -> stackJson(s, viewer)).collect(Collectors.toList())));
    }

    List<Stack> channelStacks(long channelId, User viewer) {
        return stacks.values().stream().filter(s -> s.channels.contains(channelId)).map(s -> s.userId).distinct()
                .flatMap(uid -> visibleStacks(uid, viewer).stream()).filter(s -> s.channels.contains(channelId))
                .sorted(Comparator.comparingLong((Stack s) -> s.createdAt).reversed()).collect(Collectors.toList());
    }

    List<Map<String, Object>> userAndStacks(List<Stack> list, User viewer) {
        return list.stream().map(s -> o("user", userJson(users.get(s.userId), viewer), "stack", stackJson(s, viewer))).collect(Collectors.toList());
    }

    Map<String, Object> channelMeta(Channel c, List<Stack> all, int page) {
        String path = "/v1/channels/" + c.id + "/stacks";
        return o("prev_page", next(all, page, path, CHANNEL_PAGE), "head_page", path, "next_page", null, "is_contiguous_page", "true", "channel_id", c.id);
    }

    /** A "search_preview" row: a channel and the first page of its stacks. */
    Map<String, Object> channelRow(Channel c, User viewer) {
        List<Stack> all = channelStacks(c.id, viewer);
        return o("type", "search_preview", "sort", c.id, "title", c.name, "description", c.section, "channel_id", c.id,
                "meta", channelMeta(c, all, 1), "users_and_stacks", userAndStacks(slice(all, 1, CHANNEL_PAGE), viewer));
    }

    /** Home feed: the user's own row, then the followed users who posted, latest first. */
    List<Map<String, Object>> feedRows(User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!visibleStacks(me.id, me).isEmpty()) rows.add(userRow("me_and_stacks", me, me));
        followingOf(me.id).keySet().stream().map(users::get).filter(u -> u != null && !visibleStacks(u.id, me).isEmpty())
                .sorted(Comparator.comparingLong((User u) -> lastPosted(u.id)).reversed())
                .forEach(u -> rows.add(userRow("user_and_stacks", u, me)));
        return rows;
    }

    /** Discovery: banners, then the channels that have stacks, the one with the nearest stack first when a place is given. */
    List<Map<String, Object>> discoveryRows(User me, Double lat, Double lon) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Banner b : banners) {
            rows.add(o("type", "banner", "sort", b.id, "title", b.title, "description", b.description, "can_react", false,
                    "images", List.of(o("640", base + "/media/banner-" + b.id + ".png")), "links", b.links));
        }
        channels.values().stream().filter(c -> !channelStacks(c.id, me).isEmpty())
                .sorted(Comparator.comparingDouble(c -> lat == null || lon == null ? 0 : distance(channelStacks(c.id, me), lat, lon)))
                .forEach(c -> rows.add(channelRow(c, me)));
        return rows;
    }

    private double distance(List<Stack> stacks, double lat, double lon) {
        double nearest = Double.MAX_VALUE;
        for (Stack s : stacks) {
            for (Clip c : uploadedClips(s)) nearest = Math.min(nearest, Math.hypot(c.lat - lat, c.lon - lon));
        }
        return nearest;
    }
}
