/* Stand-in for the article detail and topic paths of the app's backend: /article/detail(_v2)/<group>/<item>/<aggr>
 * answers the article of that group from backend/detail.json; /topic/detail, follow and unfollow serve its
 * topics, with who follows them kept in the server's state. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DetailRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        BackendServer.Handler detail = req -> {
            String[] parts = req.path.split("/");
            long groupId = Long.parseLong(parts[parts.length - 3]);
            JsonObject answer = new JsonObject();
            for (JsonElement e : server.data("detail").getAsJsonArray("articles")) {
                if (e.getAsJsonObject().get("group_id").getAsLong() == groupId) {
                    answer.addProperty("message", "success");
                    answer.add("data", e);
                    return answer;
                }
            }
            answer.addProperty("message", "error");
            return answer;
        };
        server.route("/article/detail/", detail);
        server.route("/article/detail_v2/", detail);
        server.route("/topic/detail", req -> {
            JsonObject topic = topic(server, req.param("forum_id"));
            if (topic == null) {
                return error();
            }
            JsonObject data = topic.deepCopy();
            data.addProperty("is_followed", followed(server).contains(data.get("forum_id").getAsLong()));
            return ok(data);
        });
        server.route("/topic/follow", req -> follow(server, req.param("forum_id"), true));
        server.route("/topic/unfollow", req -> follow(server, req.param("forum_id"), false));
    }

    private static Object follow(BackendServer server, String id, boolean follow) {
        JsonObject topic = topic(server, id);
        if (topic == null) {
            return error();
        }
        long forumId = topic.get("forum_id").getAsLong();
        if (follow) {
            followed(server).add(forumId);
        } else {
            followed(server).remove(forumId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", follow ? 1 : 0);
        return ok(data);
    }

    private static JsonObject topic(BackendServer server, String id) {
        for (JsonElement e : server.data("detail").getAsJsonArray("topics")) {
            if (e.getAsJsonObject().get("forum_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> followed(BackendServer server) {
        return (Set<Long>) server.state.computeIfAbsent("detail.topics.followed", k -> ConcurrentHashMap.newKeySet());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error() {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "error");
        return answer;
    }
}
