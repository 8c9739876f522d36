/* Stand-in for the comment paths of the app's backend: list, post, delete, like, replies, likers,
 * reports (of comments and articles) and image upload, from backend/comments.json and what earlier requests stored. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class CommentsRoutes implements BackendServer.Routes {
    private static final String COMMENTS = "comments.all";
    private static final String DIGGS = "comments.diggs";
    private final AtomicLong nextId = new AtomicLong(900000);

    @Override
    @SuppressWarnings("unchecked")
    public void register(BackendServer server) {
        JsonObject seed = server.data("comments");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            all.add(e.getAsJsonObject().deepCopy());
        }
        server.state.put(COMMENTS, all);
        server.state.put(DIGGS, seed.getAsJsonObject("diggs").deepCopy());

        server.route("/comment/comments", req -> {
            long group = parseLong(req.param("group_id"));
            int offset = (int) parseLong(req.param("offset"));
            int count = Math.max(1, (int) parseLong(req.param("count")));
            List<JsonObject> rows = new ArrayList<>();
            int top = 0;
            JsonObject user = currentUser(server);
            synchronized (all) {
                // newest first; each top-level comment is followed by its replies
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject c = all.get(i);
                    if (c.get("group_id").getAsLong() == group && c.get("reply_to_comment_id").getAsLong() == 0) {
                        top++;
                        if (top > offset && top <= offset + count) {
                            rows.add(withUserDigg(server, c, user));
                            for (JsonObject r : replies(all, c.get("id").getAsLong())) {
                                rows.add(withUserDigg(server, r, user));
                            }
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("comment_count", top);
            data.addProperty("cursor", Math.min(top, offset + count));
            data.addProperty("has_more", offset + count < top);
            data.add("data", array(rows));
            data.add("top_comments", new JsonArray());
            return ok(data);
        });
        server.route("/comment/post_comment", req -> {
            JsonObject body = req.form.isEmpty() ? req.json() : formJson(req.form);
            String text = body.has("text") ? body.get("text").getAsString() : "";
            if (text.trim().isEmpty() && !body.has("images")) {
                return error("empty comment");
            }
            JsonObject user = currentUser(server);
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId.incrementAndGet());
            c.addProperty("group_id", body.get("group_id").getAsLong());
            c.addProperty("user_id", user.get("user_id").getAsLong());
            c.addProperty("user_name", user.get("name").getAsString());
            c.addProperty("user_profile_image_url", user.has("avatar_url") ? user.get("avatar_url").getAsString() : "");
            c.addProperty("text", text);
            long replyTo = body.has("reply_to_comment_id") ? body.get("reply_to_comment_id").getAsLong() : 0;
            c.addProperty("reply_to_comment_id", replyTo);
            c.addProperty("create_time", System.currentTimeMillis() / 1000);
            c.addProperty("digg_count", 0);
            c.addProperty("reply_count", 0);
            if (body.has("images")) {
                c.add("image_list", body.get("images"));
            }
            synchronized (all) {
                if (replyTo != 0) {
                    if (find(all, replyTo) == null) {
                        return error("no comment " + replyTo);
                    }
                    countReply(all, replyTo, 1);
                }
                all.add(c);
            }
            return ok(c);
        });
        List<JsonObject> reports = new ArrayList<>();
        server.state.put("reports", reports);
        server.route("/report/post", req -> {
            JsonObject report = req.form.isEmpty() ? req.json() : formJson(req.form);
            report.add("user_id", currentUser(server).get("user_id"));
            synchronized (reports) {
                reports.add(report);
            }
            return ok(report);
        });
        server.route("/comment/delete", req -> {
            JsonObject body = req.form.isEmpty() ? req.json() : formJson(req.form);
            long id = body.get("comment_id").getAsLong();
            synchronized (all) {
                JsonObject c = find(all, id);
                if (c == null) {
                    return error("no comment " + id);
                }
                long parent = c.get("reply_to_comment_id").getAsLong();
                all.removeIf(x -> x.get("id").getAsLong() == id || x.get("reply_to_comment_id").getAsLong() == id);
                countReply(all, parent, -1);
            }
            return ok(new JsonObject());
        });
        server.route("/comment/action", req -> {
            JsonObject body = req.form.isEmpty() ? req.json() : formJson(req.form);
            long id = body.get("comment_id").getAsLong();
            String action = body.get("action").getAsString();
            JsonObject diggs = (JsonObject) server.state.get(DIGGS);
            JsonObject user = currentUser(server);
            synchronized (all) {
                JsonObject c = find(all, id);
                if (c == null || !(action.equals("digg") || action.equals("undigg"))) {
                    return error("cannot " + action + " comment " + id);
                }
                JsonArray likers = diggs.has(String.valueOf(id)) ? diggs.getAsJsonArray(String.valueOf(id)) : new JsonArray();
                diggs.add(String.valueOf(id), likers);
                boolean liked = false;
                for (int i = likers.size() - 1; i >= 0; i--) {
                    if (likers.get(i).getAsJsonObject().get("user_id").getAsLong() == user.get("user_id").getAsLong()) {
                        likers.remove(i);
                        liked = true;
                    }
                }
                int count = c.get("digg_count").getAsInt();
                // a user's like counts once: a second like keeps the count, an unlike takes back only a like there was
                if (action.equals("digg")) {
                    JsonObject liker = new JsonObject();
                    liker.add("user_id", user.get("user_id"));
                    liker.add("name", user.get("name"));
                    liker.addProperty("avatar_url", user.has("avatar_url") ? user.get("avatar_url").getAsString() : "");
                    likers.add(liker);
                    count += liked ? 0 : 1;
                } else if (liked) {
                    count = Math.max(0, count - 1);
                }
                c.addProperty("digg_count", count);
                return ok(withUserDigg(server, c, user));
            }
        });
        server.route("/comment/detail", req -> {
            long id = parseLong(req.param("comment_id"));
            int offset = (int) parseLong(req.param("reply_offset"));
            int count = Math.max(1, (int) parseLong(req.param("reply_count")));
            JsonObject diggs = (JsonObject) server.state.get(DIGGS);
            synchronized (all) {
                JsonObject c = find(all, id);
                if (c == null) {
                    return error("no comment " + id);
                }
                List<JsonObject> replies = new ArrayList<>();
                for (JsonObject r : replies(all, id)) {
                    replies.add(withUserDigg(server, r, currentUser(server)));
                }
                JsonObject data = new JsonObject();
                data.add("comment", withUserDigg(server, c, currentUser(server)));
                data.add("digg_users", served(server, diggs.has(String.valueOf(id)) ? diggs.getAsJsonArray(String.valueOf(id)) : new JsonArray()));
                data.add("replies", array(replies.subList(Math.min(offset, replies.size()), Math.min(offset + count, replies.size()))));
                data.addProperty("offset", Math.min(replies.size(), offset + count));
                data.addProperty("has_more", offset + count < replies.size());
                return ok(data);
            }
        });
        server.route("/comment/stats", req -> {
            long id = parseLong(req.param("comment_id"));
            int offset = (int) parseLong(req.param("digg_offset"));
            int count = Math.max(1, (int) parseLong(req.param("digg_count")));
            JsonObject diggs = (JsonObject) server.state.get(DIGGS);
            synchronized (all) {
                if (find(all, id) == null) {
                    return error("no comment " + id);
                }
                JsonArray likers = served(server, diggs.has(String.valueOf(id)) ? diggs.getAsJsonArray(String.valueOf(id)) : new JsonArray());
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(likers.size(), offset + count); i++) {
                    page.add(likers.get(i));
                }
                JsonObject data = new JsonObject();
                data.addProperty("digg_count", likers.size());
                data.addProperty("has_more", offset + count < likers.size());
                data.addProperty("cursor", Math.min(likers.size(), offset + count));
                data.add("diggs", page);
                return ok(data);
            }
        });
        server.route("/image/upload", req -> {
            // a form upload whose file part is empty (its headers' blank line right before the closing boundary) has no image either
            String form = new String(req.body, StandardCharsets.ISO_8859_1);
            int part = form.indexOf("\r\n\r\n");
            if (req.body.length == 0 || (part >= 0 && form.startsWith("\r\n--", part + 4))) {
                return error("no image");
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(req.body)) {
                hex.append(String.format("%02x", b));
            }
            JsonObject data = new JsonObject();
            data.addProperty("uri", "comment/" + hex);
            data.addProperty("size", req.body.length);
            JsonArray urls = new JsonArray();
            JsonObject url = new JsonObject();
            url.addProperty("url", server.baseUrl() + "/image/" + hex);
            urls.add(url);
            data.add("url_list", urls);
            return ok(data);
        });
    }

    /** The signed-in user of the account routes, else an anonymous visitor. */
    private static JsonObject currentUser(BackendServer server) {
        Object user = server.state.get("account.current");
        if (user instanceof JsonObject) {
            return (JsonObject) user;
        }
        JsonObject guest = new JsonObject();
        guest.addProperty("user_id", 0);
        guest.addProperty("name", "Guest");
        return guest;
    }

    /** A copy of the comment with user_digg: 1 when the user is among its likers, else 0, and its author's avatar path as a full link. */
    private static JsonObject withUserDigg(BackendServer server, JsonObject c, JsonObject user) {
        JsonObject out = c.deepCopy();
        JsonArray likers = ((JsonObject) server.state.get(DIGGS)).getAsJsonArray(c.get("id").getAsString());
        boolean liked = false;
        for (int i = 0; likers != null && i < likers.size(); i++) {
            liked |= likers.get(i).getAsJsonObject().get("user_id").getAsLong() == user.get("user_id").getAsLong();
        }
        out.addProperty("user_digg", liked ? 1 : 0);
        out.addProperty("user_profile_image_url", FeedRoutes.link(server, c.get("user_profile_image_url").getAsString()));
        return out;
    }

    /** The likers with their avatar paths (/image/...) as URLs of this server. */
    private static JsonArray served(BackendServer server, JsonArray likers) {
        JsonArray out = likers.deepCopy();
        for (JsonElement e : out) {
            JsonObject liker = e.getAsJsonObject();
            if (liker.get("avatar_url").getAsString().startsWith("/")) {
                liker.addProperty("avatar_url", server.baseUrl() + liker.get("avatar_url").getAsString());
            }
        }
        return out;
    }

    /** A top comment's thread: its replies and the replies to those, in the order they were posted. */
    private static List<JsonObject> replies(List<JsonObject> all, long id) {
        List<JsonObject> out = new ArrayList<>();
        Set<Long> thread = new HashSet<>(List.of(id));
        for (JsonObject c : all) {
            if (thread.contains(c.get("reply_to_comment_id").getAsLong())) {
                out.add(c);
                thread.add(c.get("id").getAsLong());
            }
        }
        return out;
    }

    /**
     * The article (or post) with its comment_count from the stored comments: its top-level comments, as the list
     * counts them. Where backend/comments.json ships none of the article's comments, the data's number stands for
     * comments the list does not hold, and the stored ones (posted since, less those deleted) add to it.
     */
    @SuppressWarnings("unchecked")
    static JsonObject withCommentCount(BackendServer server, JsonObject article) {
        if (!article.has("group_id")) { // a card (weather, ad) has no comments
            return article;
        }
        long group = article.get("group_id").getAsLong();
        int count = article.has("comment_count") ? article.get("comment_count").getAsInt() : 0;
        for (JsonElement e : server.data("comments").getAsJsonArray("comments")) {
            count = e.getAsJsonObject().get("group_id").getAsLong() == group ? 0 : count;
        }
        List<JsonObject> all = (List<JsonObject>) server.state.get(COMMENTS);
        synchronized (all) {
            for (JsonObject c : all) {
                count += c.get("group_id").getAsLong() == group && c.get("reply_to_comment_id").getAsLong() == 0 ? 1 : 0;
            }
        }
        article.addProperty("comment_count", count);
        return article;
    }

    /**
     * Adds delta to the reply count of the comment a reply answers and, for a reply to a reply, of its thread's top
     * comment too, as the app counts it (a count stays at 0 or more; no comment, no count).
     */
    private static void countReply(List<JsonObject> all, long parentId, int delta) {
        JsonObject parent = find(all, parentId);
        JsonObject top = parent;
        while (top != null && top.get("reply_to_comment_id").getAsLong() != 0) {
            top = find(all, top.get("reply_to_comment_id").getAsLong());
        }
        for (JsonObject c : new JsonObject[]{parent, top != parent ? top : null}) {
            if (c != null) {
                c.addProperty("reply_count", Math.max(0, c.get("reply_count").getAsInt() + delta));
            }
        }
    }

    private static JsonObject find(List<JsonObject> all, long id) {
        for (JsonObject c : all) {
            if (c.get("id").getAsLong() == id) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject formJson(Map<String, String> form) {
        JsonObject o = new JsonObject();
        form.forEach((k, v) -> o.add(k, v.startsWith("[") || v.startsWith("{") ? JsonParser.parseString(v) : new com.google.gson.JsonPrimitive(v)));
        return o;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static long parseLong(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject error(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        o.addProperty("err_no", 1);
        JsonObject data = new JsonObject();
        data.addProperty("description", why);
        o.add("data", data);
        return o;
    }
}
