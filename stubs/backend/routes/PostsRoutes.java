/* Stand-in for the posts paths of the app's backend: the general search behind the @ and #
 * suggestions, hashtag (forum) info by forum_id, and hashtag creation, for backend/posts.json. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class PostsRoutes implements BackendServer.Routes {
    static final String FORUMS = "posts.forums";
    static final AtomicLong SEARCH_IDS = new AtomicLong(System.currentTimeMillis());

    @Override
    public void register(BackendServer server) {
        server.route("/search/general", req -> {
            boolean users = "user".equals(req.param("search_tab"));
            String keyword = req.param("keyword") == null ? "" : req.param("keyword").toLowerCase(Locale.ROOT);
            int offset = req.param("offset") == null ? 0 : Integer.parseInt(req.param("offset"));
            int count = req.param("count") == null ? 10 : Integer.parseInt(req.param("count"));
            JsonArray found = new JsonArray();
            JsonArray all = users ? server.data("posts").getAsJsonArray("users") : forums(server);
            for (JsonElement e : all) {
                String name = e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT);
                if (name.contains(keyword)) {
                    found.add(e);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
                page.add(found.get(i));
            }
            JsonObject data = new JsonObject();
            String searchId = req.param("search_id");
            data.addProperty("search_id", searchId != null && !"0".equals(searchId) ? Long.parseLong(searchId) : SEARCH_IDS.incrementAndGet());
            data.add(users ? "users" : "topics", page);
            return ok(data);
        });
        server.route("/forum/detail", req -> {
            JsonObject forum = forum(server, req.param("forum_id"));
            if (forum == null) {
                return error("forum deleted");
            }
            JsonObject o = ok(forum);
            o.addProperty("titlebar", forum.get("name").getAsString());
            return o;
        });
        server.route("/ugc/post_forum", req -> {
            String name = req.json().get("name").getAsString();
            JsonObject forum = null;
            for (JsonElement e : forums(server)) {
                if (e.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) {
                    forum = e.getAsJsonObject();
                }
            }
            if (forum == null) {
                long id = 7001 + forums(server).size();
                forum = new JsonObject();
                forum.addProperty("id", id);
                forum.addProperty("forum_id", id);
                forum.addProperty("name", name);
                forum.addProperty("description", req.json().has("description") ? req.json().get("description").getAsString() : "");
                forum.addProperty("post_count", 0);
                forums(server).add(forum);
            }
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            result.addProperty("forum_id", forum.get("forum_id").getAsLong());
            return ok(result);
        });
    }

    /** The shipped hashtags and those created since, kept in the server state. */
    static synchronized JsonArray forums(BackendServer server) {
        return (JsonArray) server.state.computeIfAbsent(FORUMS,
                k -> server.data("posts").getAsJsonArray("forums").deepCopy());
    }

    /** The given articles followed by the shipped posts (backend/posts.json "posts", their images and avatars as links), which the detail paths answer too. */
    static JsonArray withPosts(BackendServer server, JsonArray articles) {
        JsonArray all = new JsonArray();
        all.addAll(articles);
        server.data("posts").getAsJsonArray("posts").forEach(post -> all.add(FeedRoutes.withImages(server, post.getAsJsonObject())));
        return all;
    }

    static JsonObject forum(BackendServer server, String id) {
        for (JsonElement e : forums(server)) {
            if (e.getAsJsonObject().get("forum_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    static JsonObject error(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        o.addProperty("description", why);
        return o;
    }
}
