/* Stand-in for the profile paths of the app's backend: a user's homepage (the signed-in user's
 * when no user_id is given), with the viewer's block relation from the block list kept by
 * ListsRoutes. Profiles come from user(), which FollowRoutes' lists and follows share. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MeRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        server.route("/user/profile/homepage", req -> {
            String id = AccountRoutes.param(req, "user_id");
            JsonObject current = (JsonObject) server.state.get(AccountRoutes.CURRENT);
            long userId = id != null ? Long.parseLong(id) : current != null ? current.get("user_id").getAsLong() : 0;
            JsonObject profile = user(server, userId);
            if (profile != null && !profile.has("top_tabs")) {
                profile.addProperty("user_status", 1);
                profile.add("top_tabs", com.google.gson.JsonParser.parseString(
                        "[{\"id\": \"post\", \"show_name\": \"Posts\", \"is_default\": true}]"));
            }
            if (profile == null) {
                return AccountRoutes.error("no user " + userId);
            }
            if (current != null && current.get("user_id").getAsLong() == userId) {
                profile.add("name", current.get("name"));
                profile.add("avatar_url", current.get("avatar_url"));
                profile.add("description", current.get("description"));
            }
            profile.addProperty("is_blocking", ListsRoutes.blocked(server).contains(userId));
            // the posts the user published since count with the data's (a profile without a count counts its rows of
            // backend/posts.json, the published ones among them); a profile is public (1) unless its data says otherwise
            profile.addProperty("post_count", profile.has("post_count") ? profile.get("post_count").getAsInt() + ComposeRoutes.published(server, userId) : posts(server, userId));
            if (!profile.has("privacy_status")) {
                profile.addProperty("privacy_status", 1);
            }
            return AccountRoutes.ok(profile);
        });
    }

    /**
     * Any user the stand-in has a profile for: a source of backend/follow.json, else a user of backend/me.json, else one
     * its posts and comments name; with whether the user follows them, and their followers: the data's count (which has
     * the follows of backend/follow.json's "followed") with the follows kept since; the signed-in user's followings are
     * those follows. Null for none.
     */
    static JsonObject user(BackendServer server, long id) {
        JsonObject user = FollowRoutes.profile(server, id);
        for (JsonElement e : server.data("me").getAsJsonArray("profiles")) {
            if (user == null && e.getAsJsonObject().get("user_id").getAsLong() == id) {
                user = e.getAsJsonObject().deepCopy();
            }
        }
        user = user != null ? user : author(server, id);
        if (user == null) {
            return null;
        }
        boolean following = FollowRoutes.following(server).contains(id);
        long followers = user.has("followers_count") ? user.get("followers_count").getAsLong() : 0;
        for (JsonElement e : server.data("follow").getAsJsonArray("followed")) {
            followers -= e.getAsLong() == id ? 1 : 0;
        }
        user.addProperty("is_following", following);
        user.addProperty("followers_count", followers + (following ? 1 : 0));
        JsonObject current = (JsonObject) server.state.get(AccountRoutes.CURRENT);
        if (current != null && current.get("user_id").getAsLong() == id) { // the signed-in user follows the following list's users
            user.addProperty("followings_count", FollowRoutes.following(server).size());
        }
        return user;
    }

    /** A user that backend/comments.json or backend/posts.json (a post's author or a user of its search) names, as a profile; null for none. */
    static JsonObject author(BackendServer server, long id) {
        JsonObject user = new JsonObject();
        for (JsonElement e : server.data("comments").getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsLong() == id) {
                take(user, c, "user_name", "name", "user_profile_image_url", "avatar_url", "user_auth_info", "verify_info");
            }
        }
        JsonArray posts = server.data("posts").getAsJsonArray("posts");
        synchronized (posts) {
            for (JsonElement e : posts) {
                JsonObject source = e.getAsJsonObject().getAsJsonObject("subscription");
                if (source != null && source.get("source_id").getAsLong() == id) {
                    take(user, source, "source_name", "name", "icon_url", "avatar_url", "description", "description");
                }
            }
        }
        for (JsonElement e : server.data("posts").getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                take(user, e.getAsJsonObject(), "name", "name", "description", "description", "followers_count", "followers_count");
            }
        }
        if (!user.has("name")) {
            return null;
        }
        user.addProperty("user_id", id);
        if (user.has("avatar_url")) { // a post's author's avatar is a path of this server's
            user.addProperty("avatar_url", FeedRoutes.link(server, user.get("avatar_url").getAsString()));
        }
        if (!user.has("verify_info")) {
            user.addProperty("verify_info", "{}");
        }
        return user;
    }

    /** Copies the fields the data has, named as pairs: the data's name, then the profile's. */
    private static void take(JsonObject user, JsonObject from, String... names) {
        for (int i = 0; i < names.length; i += 2) {
            if (from.has(names[i])) {
                user.add(names[i + 1], from.get(names[i]));
            }
        }
    }

    /** How many rows of backend/posts.json (with the posts published since) the user wrote. */
    private static int posts(BackendServer server, long id) {
        int n = 0;
        JsonArray posts = server.data("posts").getAsJsonArray("posts");
        synchronized (posts) {
            for (JsonElement e : posts) {
                JsonObject source = e.getAsJsonObject().getAsJsonObject("subscription");
                n += source != null && source.get("source_id").getAsLong() == id ? 1 : 0;
            }
        }
        return n;
    }
}
