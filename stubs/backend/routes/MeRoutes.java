/* Stand-in for the profile paths of the app's backend: a user's homepage (the signed-in user's
 * when no user_id is given), with the viewer's block relation from the block list kept by
 * ListsRoutes. Profiles come from backend/me.json, else from the sources of backend/follow.json. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MeRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        server.route("/user/profile/homepage", req -> {
            String id = AccountRoutes.param(req, "user_id");
            JsonObject current = (JsonObject) server.state.get(AccountRoutes.CURRENT);
            long userId = id != null ? Long.parseLong(id) : current != null ? current.get("user_id").getAsLong() : 0;
            JsonObject profile = null;
            for (JsonElement e : server.data("me").getAsJsonArray("profiles")) {
                if (e.getAsJsonObject().get("user_id").getAsLong() == userId) {
                    profile = e.getAsJsonObject().deepCopy();
                }
            }
            if (profile == null && (profile = FollowRoutes.profile(server, userId)) != null) {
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
            profile.addProperty("is_following", FollowRoutes.following(server).contains(userId));
            // the posts the user published since count with the data's; a profile is public (1) unless its data says otherwise
            profile.addProperty("post_count", (profile.has("post_count") ? profile.get("post_count").getAsInt() : 0) + ComposeRoutes.published(server, userId));
            if (!profile.has("privacy_status")) {
                profile.addProperty("privacy_status", 1);
            }
            return AccountRoutes.ok(profile);
        });
    }
}
