/* Stand-in for the follow paths of the app's backend: the followed-sources list, follow and unfollow (of a source
 * or of any user the stand-in has a profile for), the source categories and a category's sources, the following and
 * follower lists, over the sources in backend/follow.json; who is followed is kept in the server's state. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class FollowRoutes implements BackendServer.Routes {
    static final String FOLLOWING = "follow.following";

    @Override
    public void register(BackendServer server) {
        server.route("/subscribe/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : sources(server)) {
                JsonObject source = e.getAsJsonObject();
                if (following(server).contains(source.get("source_id").getAsLong())) {
                    list.add(source(server, source.get("source_id").getAsLong()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("user_subscription_list", list);
            return ok(data);
        });
        // the source categories: a name row (2) and a grid row (3) of its sources each
        server.route("/subscribe/categories", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : server.data("follow").getAsJsonArray("categories")) {
                JsonObject category = e.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement id : category.getAsJsonArray("sources")) {
                    items.add(source(server, id.getAsLong()));
                }
                for (int type = 2; type <= 3; type++) {
                    JsonObject row = new JsonObject();
                    row.addProperty("title", category.get("title").getAsString());
                    row.addProperty("count", type);
                    row.addProperty("updateTime", category.get("id").getAsLong());
                    if (type == 3) {
                        row.add("items", items);
                    }
                    rows.add(row);
                }
            }
            return ok(rows);
        });
        server.route("/subscribe/medias", req -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : server.data("follow").getAsJsonArray("categories")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.param("category_id"))) {
                    ids = e.getAsJsonObject().getAsJsonArray("sources");
                }
            }
            JsonArray page = new JsonArray();
            int next = page(ids, req, id -> page.add(source(server, id)));
            JsonObject data = new JsonObject();
            data.add("source", page);
            data.addProperty("has_more", next < ids.size());
            data.addProperty("next_cursor", next);
            return ok(data);
        });
        server.route("/follow/following_list", req -> people(server, req, following(server)));
        server.route("/follow/follower_list", req -> {
            Set<Long> followers = new LinkedHashSet<>();
            for (JsonElement e : server.data("follow").getAsJsonArray("followers")) {
                followers.add(e.getAsLong());
            }
            return people(server, req, followers);
        });
        // after following someone: the sources the user does not follow yet
        server.route("/follow/recommend_list", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : sources(server)) {
                long id = e.getAsJsonObject().get("source_id").getAsLong();
                if (!following(server).contains(id) && !String.valueOf(id).equals(req.param("follow_user_id"))) {
                    items.add(MeRoutes.user(server, id));
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return ok(data);
        });
        server.route("/user/follow", req -> change(server, req, true));
        server.route("/user/unfollow", req -> change(server, req, false));
    }

    private static Object change(BackendServer server, BackendServer.Request req, boolean follow) {
        long id = Long.parseLong(req.param("user_id"));
        JsonObject source = null;
        for (JsonElement e : sources(server)) {
            if (e.getAsJsonObject().get("source_id").getAsLong() == id) {
                source = e.getAsJsonObject();
            }
        }
        if (source == null) {
            source = MeRoutes.user(server, id);
        }
        JsonObject answer = new JsonObject();
        if (source == null) {
            answer.addProperty("message", "error");
            return answer;
        }
        JsonObject data = new JsonObject();
        if (follow && source.has("private") && source.get("private").getAsBoolean()) {
            data.addProperty("status", "requested");
        } else if (follow) {
            following(server).add(id);
            data.addProperty("status", "followed");
        } else {
            following(server).remove(id);
            data.addProperty("status", "unfollowed");
        }
        return ok(data);
    }

    /** The users of a following or follower list, in pages from the cursor, as profiles. */
    private static Object people(BackendServer server, BackendServer.Request req, Set<Long> ids) {
        JsonArray all = new JsonArray();
        for (Long id : ids) {
            all.add(id);
        }
        JsonArray page = new JsonArray();
        int next = page(all, req, id -> page.add(MeRoutes.user(server, id)));
        JsonObject data = new JsonObject();
        data.add("data", page);
        data.addProperty("has_more", next < all.size());
        data.addProperty("cursor", next);
        return ok(data);
    }

    /** A source as a user's profile (the fields a user's profile of backend/me.json has); null for no source of that id. */
    static JsonObject profile(BackendServer server, long id) {
        JsonObject source = source(server, id);
        if (source == null) {
            return null;
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("media_id", id);
        user.addProperty("name", source.get("source_name").getAsString());
        user.addProperty("avatar_url", source.get("icon_url").getAsString());
        user.addProperty("description", source.get("description").getAsString());
        user.addProperty("followers_count", source.get("follow_count").getAsLong());
        user.add("followings_count", source.get("followings_count"));
        user.addProperty("post_count", source.get("post_count").getAsLong());
        user.add("verify_info", source.get("user_auth_info")); // the verification a source list item carries
        user.addProperty("is_following", following(server).contains(id));
        return user;
    }

    /** Hands on the ids from the request's cursor, at most count of them; returns the next cursor. */
    private static int page(JsonArray ids, BackendServer.Request req, java.util.function.LongConsumer each) {
        int from = req.param("cursor") == null ? 0 : Integer.parseInt(req.param("cursor"));
        int count = req.param("count") == null ? 20 : Integer.parseInt(req.param("count"));
        int i = from;
        for (; i < Math.min(ids.size(), from + count); i++) {
            each.accept(ids.get(i).getAsLong());
        }
        return i;
    }

    /** A source with whether the user follows it, its avatar's path as this server's link. */
    private static JsonObject source(BackendServer server, long id) {
        for (JsonElement e : sources(server)) {
            if (e.getAsJsonObject().get("source_id").getAsLong() == id) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("user_subscription", following(server).contains(id) ? 1 : 0);
                item.addProperty("icon_url", FeedRoutes.link(server, item.get("icon_url").getAsString()));
                return item;
            }
        }
        return null;
    }

    private static JsonArray sources(BackendServer server) {
        return server.data("follow").getAsJsonArray("sources");
    }

    @SuppressWarnings("unchecked")
    static synchronized Set<Long> following(BackendServer server) {
        return (Set<Long>) server.state.computeIfAbsent(FOLLOWING, k -> {
            Set<Long> ids = new LinkedHashSet<>();
            for (JsonElement e : server.data("follow").getAsJsonArray("followed")) {
                ids.add(e.getAsLong());
            }
            return ids;
        });
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }
}
