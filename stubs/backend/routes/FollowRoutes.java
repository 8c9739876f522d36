/* Stand-in for the follow paths of the app's backend: the followed-sources list, follow and unfollow,
 * over the sources in backend/follow.json; who is followed is kept in the server's state. */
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
                    JsonObject item = source.deepCopy();
                    item.addProperty("user_subscription", 1);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("user_subscription_list", list);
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
