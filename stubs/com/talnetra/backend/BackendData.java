/*
 * Replacement of the app's backend for local runs and tests: its data and in-memory state.
 * Loads backend-data.json (next to this file, or from the class path), generates the entities from
 * the kinds it lists, and keeps what clients do (sessions, votes, favorites, reads, shares, follows,
 * channel choices, comments, feedback, trial applications and reports) in memory.
 */
package com.talnetra.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BackendData {

    static final ObjectMapper MAPPER = new ObjectMapper();
    static final String FILE = "com/talnetra/backend/backend-data.json";
    static final long HOUR_MS = 3600_000L, DAY_MS = 24 * HOUR_MS;
    /** Counter slots of an item's stats, in the order of the Stats JSON keys. */
    static final String[] STAT_KEYS = {"like", "dislike", "read", "favorite", "apply", "comment", "share"};
    static final int LIKE = 0, DISLIKE = 1, READ = 2, FAVORITE = 3, APPLY = 4, COMMENT = 5, SHARE = 6;

    /** One entity: its JSON (without stats and context) and what the lists filter on. */
    static final class Item {
        String id;
        int type;
        int index;
        long time;
        String title = "", summary = "";
        String authorId;
        String userId;
        String parentId;      // commented entity, trial of a report or application
        int parentType;
        String featureId;
        boolean open;
        long v1Id;
        ObjectNode json;
        final int[] stats = new int[7];
    }

    static final class Session {
        String token, userId, crumb;
        long crumbExpires;
    }

    final JsonNode cfg;
    final long now = System.currentTimeMillis();
    final int pageSize;
    final String imageHost, pageHost;
    final List<Item> items = new ArrayList<>();
    final Map<String, Item> byId = new HashMap<>();
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    final Map<String, String> userByPhone = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, timestamp}
    final Map<String, Long> uploadTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Map<String, Integer>> votes = new HashMap<>();
    final Map<String, LinkedHashMap<String, Long>> favorites = new HashMap<>();
    final Map<String, LinkedHashSet<String>> follows = new HashMap<>();
    final Map<String, List<String>> channelChoices = new HashMap<>();
    final Map<String, LinkedHashSet<String>> reads = new HashMap<>();
    final Map<String, List<String>> recentSearches = new HashMap<>();
    final Map<String, Integer> searchCounts = new HashMap<>();
    final Map<String, Integer> trialState = new HashMap<>();   // userId + "/" + trialId -> bits
    final List<JsonNode> statsRecords = new ArrayList<>();
    final List<JsonNode> surveys = new ArrayList<>();
    final Map<String, JsonNode> devices = new LinkedHashMap<>();
    long commentSeq = 1000, idSeq = 1;

    BackendData() throws IOException {
        cfg = MAPPER.readTree(open());
        pageSize = cfg.path("pageSize").asInt(10);
        imageHost = cfg.path("imageHost").asText();
        pageHost = cfg.path("pageHost").asText();
        for (JsonNode u : cfg.path("users")) {
            ObjectNode user = userJson(u.path("userId").asText(), u.path("nickname").asText(),
                    u.path("gender").asInt(), 0);
            users.put(user.path("userId").asText(), user);
            userByPhone.put(u.path("phone").asText(), user.path("userId").asText());
        }
        generate();
    }

    private static InputStream open() throws IOException {
        for (String path : new String[]{"stubs/" + FILE, FILE, "backend-data.json"}) {
            File f = new File(path);
            if (f.isFile()) {
                return new java.io.FileInputStream(f);
            }
        }
        InputStream in = BackendData.class.getClassLoader().getResourceAsStream(FILE);
        if (in == null) {
            throw new IOException("backend-data.json not found (run from the repository root)");
        }
        return in;
    }

    // ---- generation ----

    private String fill(String template, String topic, int n) {
        return template.replace("{topic}", topic).replace("{n}", String.valueOf(n));
    }

    String image(String name) {
        return imageHost + "/" + name + ".png";
    }

    String page(String name) {
        return pageHost + "/p/" + name + ".html";
    }

    /** A page as a link the app opens (IntentHelper.openDeepLink, the manifest's meitian:// filters). */
    static String link(String page) {
        return "meitian://app/webview?url=" + URLEncoder.encode(page, StandardCharsets.UTF_8);
    }

    private void generate() {
        JsonNode kinds = cfg.path("kinds");
        JsonNode topics = cfg.path("topics");
        JsonNode authors = cfg.path("authors");
        for (int a = 0; a < authors.size(); a++) {
            JsonNode au = authors.get(a);
            Item it = add(70, au.path("authorId").asText(), a, now - a * DAY_MS);
            it.title = au.path("name").asText();
            it.summary = au.path("introduction").asText();
            it.json.set("author", authorJson(it.id));
        }
        JsonNode channels = cfg.path("channels");
        for (int c = 0; c < channels.size(); c++) {
            JsonNode ch = channels.get(c);
            Item it = add(90, ch.path("channelId").asText(), c, now);
            it.title = ch.path("title").asText();
            it.summary = ch.path("summary").asText();
        }
        int[] order = {40, 10, 20, 30, 50, 60, 80, 85, 86, 111, 120, 125, 127};
        for (int type : order) {
            JsonNode k = kinds.path(String.valueOf(type));
            int count = k.path("count").asInt();
            for (int i = 0; i < count; i++) {
                String topic = topics.get((i * 5 + type / 10) % topics.size()).asText();
                String id = k.path("prefix").asText() + String.format("%03d", i + 1);
                Item it = add(type, id, i, now - i * 10 * HOUR_MS - type * 60_000L);
                it.title = fill(k.path("title").asText(), topic, i + 3);
                it.summary = fill(k.path("summary").asText(it.title), topic, i + 3);
                it.authorId = authors.get((i + type / 10) % authors.size()).path("authorId").asText();
                it.v1Id = 10000 + items.size();
                it.stats[READ] = 50 + (i * 37 + type) % 500;
                it.stats[LIKE] = (i * 13 + type) % 60;
                it.stats[DISLIKE] = i % 5;
                it.stats[FAVORITE] = (i * 7) % 30;
                it.stats[SHARE] = i % 9;
                build(it, k, i, topic);
            }
        }
        seedTrials();
        seedComments();
    }

    private Item add(int type, String id, int index, long time) {
        Item it = new Item();
        it.type = type;
        it.id = id;
        it.index = index;
        it.time = time;
        it.json = MAPPER.createObjectNode();
        it.json.put("id", id);
        it.json.put("type", type);
        items.add(it);
        byId.put(id, it);
        return it;
    }

    private void build(Item it, JsonNode kind, int i, String topic) {
        ObjectNode j = it.json;
        String id = it.id;
        switch (it.type) {
            case 10: {
                ObjectNode a = MAPPER.createObjectNode();
                a.put("articleId", id).put("categoryId", i % cfg.path("topics").size()).put("thumbnail", image(id))
                        .put("title", it.title).put("summary", it.summary).put("publishTime", it.time)
                        .put("weblink", page(id)).put("renderType", i % 3).put("url", page(id));
                j.set("article", full("article", a, it));
                break;
            }
            case 20: {
                ObjectNode v = MAPPER.createObjectNode();
                v.put("videoId", id).put("title", it.title).put("summary", it.summary).put("thumbnail", image(id))
                        .put("width", 640).put("height", 360).put("duration", 60 + i * 17).put("weblink", page(id))
                        .put("publishTime", it.time).put("mp4Url", pageHost + "/v/" + id + ".mp4")
                        .put("hlsUrl", pageHost + "/v/" + id + ".m3u8");
                j.set("video", full("video", v, it));
                break;
            }
            case 30: {
                ObjectNode a = MAPPER.createObjectNode();
                a.put("albumId", id).put("thumbnail", image(id)).put("title", it.title).put("summary", it.summary)
                        .put("publishTime", it.time).put("weblink", page(id));
                ObjectNode f = full("album", a, it);
                ArrayNode images = f.putArray("images");
                for (int n = 0; n < 3 + i % 3; n++) {
                    images.addObject().put("url", image(id + "-" + (n + 1))).put("format", "png")
                            .put("width", 640).put("height", 480).put("type", 0)
                            .put("description", topic + " " + (n + 1));
                }
                j.set("album", f);
                break;
            }
            case 40: {
                ObjectNode f = MAPPER.createObjectNode();
                f.put("featureId", id).put("title", it.title).put("summary", it.summary).put("thumbnail", image(id))
                        .put("weblink", page(id)).put("count", 0).put("publishTime", it.time);
                j.set("feature", full("feature", f, it));
                break;
            }
            case 50: {
                ObjectNode c = MAPPER.createObjectNode();
                c.put("cardId", id).put("publishTime", it.time).put("summary", it.summary).put("thumbnail", image(id))
                        .put("title", it.title);
                ObjectNode f = MAPPER.createObjectNode();
                f.set("card", c);
                f.set("author", authorJson(it.authorId));
                j.set("card", f);
                break;
            }
            case 60: {
                JsonNode options = kind.path("options");
                int o = (i * 2) % options.size();
                ObjectNode v = MAPPER.createObjectNode();
                v.put("voteId", id).put("title", it.title).put("summary", it.summary)
                        .put("option0", options.get(o).asText()).put("option1", options.get((o + 1) % options.size()).asText())
                        .put("weblink", page(id)).put("publishTime", it.time);
                j.set("vote", full("vote", v, it));
                break;
            }
            case 80: {
                it.open = i < kind.path("open").asInt();
                long start, stop;
                if (it.open) {
                    start = i == kind.path("open").asInt() - 1 ? now + 2 * HOUR_MS : now - (i + 1) * HOUR_MS;
                    stop = now + (i + 1) * DAY_MS;
                } else {
                    stop = now - (i + 1) * DAY_MS;
                    start = stop - 3 * DAY_MS;
                }
                int price = 1990 + i * 500;
                ObjectNode s = MAPPER.createObjectNode();
                s.put("saleId", id).put("startTime", start).put("stopTime", stop).put("originalPrice", price * 2)
                        .put("price", price).put("remaining", i % 3 == 0 ? 0 : 20 + i).put("total", 50 + i)
                        .put("url", page(id)).put("weblink", page(id)).put("saleLink", page(id + "-buy"))
                        .put("postFee", i % 2 == 0 ? 0 : 800).put("startCountdownTime", start - 3 * HOUR_MS);
                ObjectNode p = MAPPER.createObjectNode();
                p.put("originalPrice", String.format("￥%d.%02d", price * 2 / 100, price * 2 % 100))
                        .put("summary", it.summary).put("thumbnail", image(id)).put("kdtProductUrl", page(id + "-shop"))
                        .put("title", it.title);
                ObjectNode f = MAPPER.createObjectNode();
                f.set("sale", s);
                f.set("product", p);
                f.put("highlightedTitle", it.title);
                j.set("sale", f);
                break;
            }
            case 85: {
                int open = kind.path("open").asInt();
                it.open = i < open;
                long start, stop;
                if (it.open) {
                    start = now - (i + 1) * DAY_MS;
                    stop = now + (i + 1) * 2 * DAY_MS;
                } else {
                    stop = now - (i - open + 1) * 3 * DAY_MS;
                    start = stop - 10 * DAY_MS;
                }
                ObjectNode t = MAPPER.createObjectNode();
                t.put("trialId", id).put("url", page(id)).put("thumbnail", image(id)).put("cover", image(id + "-cover"))
                        .put("weblink", page(id)).put("title", it.title).put("spec", topic + "新品 " + (i + 1) + " 件装")
                        .put("total", 5 + i).put("startApplicationTime", start).put("stopApplicationTime", stop)
                        .put("announceWinnerTime", stop + 2 * DAY_MS).put("submitReportDeadline", stop + 16 * DAY_MS);
                t.set("templates", kind.path("templates").deepCopy());
                ObjectNode f = MAPPER.createObjectNode();
                f.set("trial", t);
                f.put("highlightedTitle", it.title);
                j.set("trial", f);
                break;
            }
            case 111: {
                ObjectNode n = MAPPER.createObjectNode();
                n.put("notificationId", id).put("contentText", it.title).put("linkUrl", link(page(id)))
                        .put("linkText", kind.path("linkText").asText()).put("icon", image(id)).put("type", 0)
                        .put("createdTime", it.time);
                j.set("systemNotification", n);
                break;
            }
            case 120: {
                it.userId = "*";
                j.set("feedback", feedbackJson(it.title, it.time, true));
                break;
            }
            case 125: {
                ObjectNode l = MAPPER.createObjectNode();
                l.put("image", image(id)).put("uri", link(page(id))).put("width", 750).put("height", 320);
                j.set("linkedImage", l);
                j.put("mark", it.title);
                break;
            }
            case 127: {
                j.put("mark", it.title);
                ObjectNode l = MAPPER.createObjectNode();
                l.put("image", image(id)).put("uri", link(page(id)));
                j.set("linkedImage", l);
                j.putObject("webPage").put("url", page(id)).put("title", it.title);
                break;
            }
            default:
                break;
        }
        if (it.type == 10 || it.type == 20 || it.type == 30) {
            JsonNode features = cfg.path("kinds").path("40");
            int nf = features.path("count").asInt();
            it.featureId = features.path("prefix").asText() + String.format("%03d", i % nf + 1);
            ObjectNode feature = (ObjectNode) byId.get(it.featureId).json.path("feature").path("feature");
            feature.put("count", feature.path("count").asInt() + 1);
        }
    }

    private ObjectNode full(String key, ObjectNode inner, Item it) {
        ObjectNode f = MAPPER.createObjectNode();
        f.set(key, inner);
        f.set("author", authorJson(it.authorId));
        f.put("highlightedTitle", it.title);
        return f;
    }

    ObjectNode authorJson(String authorId) {
        for (JsonNode au : cfg.path("authors")) {
            if (au.path("authorId").asText().equals(authorId)) {
                ObjectNode a = MAPPER.createObjectNode();
                a.put("authorId", authorId).put("name", au.path("name").asText()).put("avatar", image(authorId + "-avatar"))
                        .put("image", image(authorId)).put("introduction", au.path("introduction").asText())
                        .put("contactId", authorId).put("contactSource", "meitian").put("contactType", 0)
                        .put("gender", au.path("gender").asInt()).put("serviceParam", "").put("serviceType", 0)
                        .put("signed", au.path("signed").asInt());
                return a;
            }
        }
        return null;
    }

    ObjectNode feedbackJson(String content, long time, boolean staff) {
        ObjectNode f = MAPPER.createObjectNode();
        f.putObject("feedback").put("content", content).put("modifiedTime", time);
        if (staff) {
            JsonNode s = cfg.path("staff");
            f.putObject("staff").put("staffId", s.path("staffId").asText()).put("nickname", s.path("nickname").asText())
                    .put("avatar", image(s.path("staffId").asText()));
        }
        return f;
    }

    ObjectNode userJson(String userId, String nickname, int gender, int loginType) {
        ObjectNode u = MAPPER.createObjectNode();
        u.put("userId", userId).put("nickname", nickname).put("avatar", image(userId)).put("loginAvatar", image(userId))
                .put("gender", gender).put("loginGender", gender).put("loginNickname", nickname)
                .put("randomAvatarPos", Math.abs(userId.hashCode()) % 8).put("logintype", loginType);
        return u;
    }

    private void seedTrials() {
        List<String> userIds = new ArrayList<>(users.keySet());
        List<Item> trials = ofType(85);
        List<String[]> chosen = new ArrayList<>();
        for (Item t : trials) {
            // the oldest closed trial has an applicant list longer than a page
            int applicants = t.open ? (t.index % 2 == 0 ? 2 : 0) : t.index == trials.size() - 1 ? userIds.size() - 1 : 3;
            for (int k = 0; k < applicants; k++) {
                String userId = userIds.get((t.index + k) % userIds.size());
                boolean isChosen = !t.open && k < 2;
                addApplication(t, userId, "我很喜欢" + t.title + "，希望能试用。", isChosen, t.time + (k + 1) * HOUR_MS);
                if (isChosen) {
                    chosen.add(new String[]{t.id, userId});
                }
            }
        }
        // reports go to chosen applicants, one each, in order
        List<Item> reports = ofType(86);
        for (int r = 0; r < reports.size(); r++) {
            Item rep = reports.get(r);
            String[] pair = chosen.get(r % chosen.size());
            fillReport(rep, byId.get(pair[0]), pair[1], rep.title, rep.summary, image(rep.id));
        }
    }

    Item addApplication(Item trial, String userId, String declaration, boolean chosen, long time) {
        Item a = add(87, "app" + String.format("%03d", idSeq++), 0, time);
        // a trial the data names in choosesEveryApplicant chooses each applicant at once
        for (JsonNode t : cfg.path("kinds").path("85").path("choosesEveryApplicant")) {
            chosen |= t.asText().equals(trial.id);
        }
        a.userId = userId;
        a.parentId = trial.id;
        a.parentType = 85;
        a.title = trial.title;
        trial.stats[APPLY]++;
        String key = userId + "/" + trial.id;
        trialState.put(key, (trialState.getOrDefault(key, 0)) | 1 | (chosen ? 2 : 0));
        ObjectNode ta = MAPPER.createObjectNode();
        ta.putObject("application").put("applicationId", a.id).put("declaration", declaration)
                .put("state", chosen ? 2 : 1).put("createdTime", time);
        a.json.set("trialApplication", ta);
        return a;
    }

    void fillReport(Item rep, Item trial, String userId, String title, String summary, String thumbnail) {
        rep.userId = userId;
        rep.parentId = trial.id;
        rep.parentType = 85;
        rep.title = title;
        rep.summary = summary;
        ObjectNode r = MAPPER.createObjectNode();
        r.put("reportId", rep.id).put("title", title).put("summary", summary).put("createdTime", rep.time)
                .put("thumbnail", thumbnail).put("trialId", trial.id).put("weblink", page(rep.id)).put("url", page(rep.id))
                .put("priority", rep.index);
        ObjectNode tr = MAPPER.createObjectNode();
        tr.set("report", r);
        rep.json.set("trialReport", tr);
        String key = userId + "/" + trial.id;
        trialState.put(key, trialState.getOrDefault(key, 0) | 4);
    }

    private void seedComments() {
        JsonNode texts = cfg.path("comments");
        JsonNode per = cfg.path("commentsPerEntity");
        List<String> userIds = new ArrayList<>(users.keySet());
        for (Item it : new ArrayList<>(items)) {
            if (it.type != 10 && it.type != 20 && it.type != 30 && it.type != 50 && it.type != 60 && it.type != 86) {
                continue;
            }
            int n = per.get((it.index * 3 + it.type / 10) % per.size()).asInt();
            Item previous = null;
            for (int c = 0; c < n; c++) {
                String text = texts.get((it.index + c) % texts.size()).asText();
                String userId = userIds.get((it.index + c) % userIds.size());
                previous = addComment(it, userId, text, c % 3 == 2 ? previous : null, it.time + (c + 1) * (now - it.time) / (n + 1));
            }
        }
    }

    Item addComment(Item target, String userId, String text, Item replied, long time) {
        long commentId = commentSeq++;
        Item c = add(100, String.valueOf(commentId), 0, time);
        c.userId = userId;
        c.parentId = target.id;
        c.parentType = target.type;
        c.summary = text;
        target.stats[COMMENT]++;
        ObjectNode comment = MAPPER.createObjectNode();
        comment.put("commentId", commentId).put("publishTime", time).put("type", target.type).put("entityId", target.id);
        comment.putArray("media").addObject().put("mimeType", "text/plain").put("value", text);
        comment.put("content", text);
        ObjectNode fc = MAPPER.createObjectNode();
        fc.set("comment", comment);
        if (replied != null) {
            ObjectNode r = replied.json.path("comment").deepCopy();
            r.remove("repliedComment");
            fc.set("repliedComment", r);
        }
        c.json.set("comment", fc);
        return c;
    }

    // ---- queries ----

    List<Item> ofType(int type) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (it.type == type) {
                out.add(it);
            }
        }
        return out;
    }

    static List<Item> newestFirst(List<Item> list) {
        list.sort(Comparator.comparingLong((Item i) -> i.time).reversed());
        return list;
    }

    JsonNode channelCfg(String channelId) {
        for (JsonNode ch : cfg.path("channels")) {
            if (ch.path("channelId").asText().equals(channelId)) {
                return ch;
            }
        }
        return null;
    }

    List<String> selectedChannels(String actor) {
        List<String> chosen = channelChoices.get(actor);
        if (chosen != null) {
            return chosen;
        }
        List<String> ids = new ArrayList<>();
        for (JsonNode ch : cfg.path("channels")) {
            if (ch.path("selected").asBoolean()) {
                ids.add(ch.path("channelId").asText());
            }
        }
        return ids;
    }

    /** Content items a channel shows, newest first. */
    List<Item> channelItems(JsonNode ch, String actor) {
        Set<Integer> types = new LinkedHashSet<>();
        for (JsonNode t : ch.path("types")) {
            types.add(t.asInt());
        }
        boolean personal = ch.path("renderType").asInt() == 10;
        Set<String> seen = reads.getOrDefault(actor, new LinkedHashSet<>());
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (types.contains(it.type) && !(personal && seen.contains(it.id))) {
                out.add(it);
            }
        }
        return newestFirst(out);
    }

    int vote(String actor, Item it) {
        return votes.getOrDefault(actor, Collections.emptyMap()).getOrDefault(it.id, 0);
    }

    void setVote(String actor, Item it, int value) {
        Map<String, Integer> mine = votes.computeIfAbsent(actor, k -> new HashMap<>());
        int old = mine.getOrDefault(it.id, 0);
        if (old > 0) {
            it.stats[LIKE]--;
        } else if (old < 0) {
            it.stats[DISLIKE]--;
        }
        if (value > 0) {
            it.stats[LIKE]++;
        } else if (value < 0) {
            it.stats[DISLIKE]++;
        }
        mine.put(it.id, value);
    }

    void setFavorite(String actor, Item it, boolean set) {
        LinkedHashMap<String, Long> mine = favorites.computeIfAbsent(actor, k -> new LinkedHashMap<>());
        boolean had = mine.containsKey(it.id);
        if (set && !had) {
            mine.put(it.id, System.currentTimeMillis());
            it.stats[FAVORITE]++;
        } else if (!set && had) {
            mine.remove(it.id);
            it.stats[FAVORITE]--;
        }
    }

    void setFollow(String actor, Item author, boolean set) {
        LinkedHashSet<String> mine = follows.computeIfAbsent(actor, k -> new LinkedHashSet<>());
        if (set && mine.add(author.id)) {
            author.stats[FAVORITE]++;
        } else if (!set && mine.remove(author.id)) {
            author.stats[FAVORITE]--;
        }
    }

    void markRead(String actor, Item it) {
        it.stats[READ]++;
        reads.computeIfAbsent(actor, k -> new LinkedHashSet<>()).add(it.id);
    }

    int trialState(String userId, String trialId) {
        return userId == null ? 0 : trialState.getOrDefault(userId + "/" + trialId, 0);
    }

    ObjectNode stats(Item it) {
        ObjectNode s = MAPPER.createObjectNode();
        for (int k = 0; k < STAT_KEYS.length; k++) {
            s.put(STAT_KEYS[k], Math.max(0, it.stats[k]));
        }
        return s;
    }

    /** The entity as one reader sees it: stats, its own state and the list context added. */
    ObjectNode render(Item it, String actor, String userId, ObjectNode context) {
        ObjectNode e = it.json.deepCopy();
        e.set("stats", stats(it));
        if (context != null) {
            e.set("context", context);
        }
        switch (it.type) {
            case 70:
                ((ObjectNode) e.path("author")).put("followed", follows.getOrDefault(actor, new LinkedHashSet<>()).contains(it.id));
                break;
            case 80:
                ((ObjectNode) e.path("sale")).put("timestamp", System.currentTimeMillis());
                break;
            case 85: {
                ObjectNode t = (ObjectNode) e.path("trial");
                t.put("state", trialState(userId, it.id));
                t.put("timestamp", System.currentTimeMillis());
                t.put("from_close_api", !it.open);
                break;
            }
            case 86:
                ((ObjectNode) e.path("trialReport")).set("user", users.get(it.userId));
                break;
            case 87: {
                ObjectNode ta = (ObjectNode) e.path("trialApplication");
                ta.set("user", users.get(it.userId));
                ObjectNode trial = render(byId.get(it.parentId), actor, userId, null);
                ta.set("trial", trial.path("trial"));
                break;
            }
            case 90: {
                JsonNode ch = channelCfg(it.id);
                ObjectNode c = MAPPER.createObjectNode();
                c.put("channelId", it.id).put("background", image(it.id + "-bg")).put("thumbnail", image(it.id))
                        .put("englishName", ch.path("englishName").asText()).put("highlightedTitle", it.title)
                        .put("title", it.title).put("summary", it.summary).put("reason", it.summary)
                        .put("isOptional", ch.path("optional").asBoolean())
                        .put("isSelected", selectedChannels(actor).contains(it.id))
                        .put("renderType", ch.path("renderType").asInt());
                if (ch.has("url")) {
                    c.put("url", ch.path("url").asText());
                }
                e.set("channel", c);
                break;
            }
            case 100: {
                ObjectNode fc = (ObjectNode) e.path("comment");
                fc.set("user", users.get(it.userId));
                Item replied = byId.get(fc.path("repliedComment").path("comment").path("commentId").asText());
                if (replied != null) {
                    ((ObjectNode) fc.path("repliedComment")).set("user", users.get(replied.userId));
                }
                break;
            }
            default:
                break;
        }
        return e;
    }

    String newToken(String prefix) {
        return prefix + Long.toHexString(Double.doubleToLongBits(Math.random())).substring(4)
                + Long.toString(idSeq++, 36);
    }
}
