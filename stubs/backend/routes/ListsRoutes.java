/* Stand-in for the block-list paths of the app's backend: the list of blocked users in pages,
 * block and unblock; the user's feedback threads and which of their messages were viewed. What is
 * blocked or viewed is kept across requests. Data come from backend/lists.json. */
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
            int from = parse(AccountRoutes.param(req, "last_id"), 0);
            int count = parse(AccountRoutes.param(req, "count"), 20);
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
        server.route("/feedback/list", req -> {
            String max = AccountRoutes.param(req, "max_id");
            long after = max == null ? 0 : Long.parseLong(max);
            JsonArray items = new JsonArray();
            for (JsonElement e : server.data("lists").getAsJsonArray("feedback")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (item.get("id").getAsLong() > after) {
                    if (viewed(server).contains(item.get("id").getAsLong())) {
                        item.addProperty("status", 2);
                    }
                    items.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.add("extra_items", new JsonArray());
            return AccountRoutes.ok(data);
        });
        server.route("/feedback/set_viewed", req -> {
            JsonArray ids = req.json().getAsJsonArray("ids");
            for (JsonElement id : ids) {
                viewed(server).add(id.getAsLong());
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", ids.size());
            return AccountRoutes.ok(data);
        });
        server.route("/history/delete", req -> {
            JsonObject body = req.json();
            if (body.has("clear_all") && body.get("clear_all").getAsInt() == 1) {
                server.state.put("lists.history.cleared", body.get("type").getAsString());
            }
            JsonObject data = new JsonObject();
            data.addProperty("success", true);
            return AccountRoutes.ok(data);
        });
        server.route("/block/block", req -> block(server, req, true));
        server.route("/block/cancel", req -> block(server, req, false));
    }

    private static Object block(BackendServer server, BackendServer.Request req, boolean toBlock) {
        String id = AccountRoutes.param(req, "user_id");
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

    @SuppressWarnings("unchecked")
    static java.util.Set<Long> viewed(BackendServer server) {
        return (java.util.Set<Long>) server.state.computeIfAbsent("lists.feedback.viewed",
                k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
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
