/* Stand-in for the block-list paths of the app's backend: the list of blocked users in pages,
 * block and unblock; what is blocked is kept across requests. Users come from backend/lists.json. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListsRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        server.route("/block/get_list", req -> {
            List<Long> blocked = blocked(server);
            int from = parse(req.param("last_id"), 0);
            int count = parse(req.param("count"), 20);
            JsonArray users = new JsonArray();
            for (int i = from; i < Math.min(blocked.size(), from + count); i++) {
                JsonObject user = user(server, blocked.get(i));
                if (user != null) {
                    users.add(user);
                }
            }
            JsonObject data = new JsonObject();
            data.add("blocking_users", users);
            int next = from + users.size();
            data.addProperty("has_more", next < blocked.size());
            data.addProperty("last_id", next);
            return AccountRoutes.ok(data);
        });
        server.route("/block/block", req -> block(server, req, true));
        server.route("/block/cancel", req -> block(server, req, false));
    }

    private static Object block(BackendServer server, BackendServer.Request req, boolean toBlock) {
        String id = req.param("user_id");
        long userId = id != null ? Long.parseLong(id) : req.json().get("user_id").getAsLong();
        JsonObject data = new JsonObject();
        if (user(server, userId) == null) {
            return AccountRoutes.error("no user " + userId);
        }
        List<Long> blocked = blocked(server);
        if (toBlock && !blocked.contains(userId)) {
            blocked.add(0, userId);
        } else if (!toBlock) {
            blocked.remove(userId);
        }
        data.addProperty("success", true);
        return AccountRoutes.ok(data);
    }

    @SuppressWarnings("unchecked")
    static List<Long> blocked(BackendServer server) {
        return (List<Long>) server.state.computeIfAbsent("lists.blocked", k -> {
            List<Long> ids = new CopyOnWriteArrayList<>();
            for (JsonElement e : server.data("lists").getAsJsonArray("blocked")) {
                ids.add(e.getAsLong());
            }
            return ids;
        });
    }

    static JsonObject user(BackendServer server, long userId) {
        for (JsonElement e : server.data("lists").getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int parse(String value, int def) {
        return value == null || value.isEmpty() ? def : Integer.parseInt(value);
    }
}
