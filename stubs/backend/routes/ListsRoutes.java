/* Stand-in for the block-list paths of the app's backend: the list of blocked users in pages,
 * block and unblock; the user's feedback threads and which of their messages were viewed; the saved
 * and liked lists, from the item actions the detail paths store; the read history, less the rows a
 * stored batch action deleted or a clear-all cleared. What is blocked or viewed is kept
 * across requests. Data come from backend/lists.json. */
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
                server.state.put("lists.history.cleared", System.currentTimeMillis() / 1000);
            }
            JsonObject data = new JsonObject();
            data.addProperty("success", true);
            return AccountRoutes.ok(data);
        });
        // the saved list (list type 2) and the liked list (list type 9): the items the user's stored
        // item actions favourited or digged, newest first, each page older than max_repin_time
        server.route("/video/list", req -> acted(server, req, "saved", "favorite", "unfavorite"));
        server.route("/ugc/list", req -> acted(server, req, "liked", "digg", "undigg"));
        // the read history (list type 8): the data's read items less those a stored batch action
        // deleted and those read before a stored clear-all, newest first, paged as the saved list
        server.route("/picture/list", req -> {
            java.util.Map<Long, Long> times = times(server, "history", null, "delete_history");
            Object cleared = server.state.get("lists.history.cleared");
            if (cleared != null) {
                times.values().removeIf(time -> time <= (Long) cleared);
            }
            return page(server, req, times, "history");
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

    /**
     * A page of the items that the data's seed list (saved or liked) and then the stored item
     * actions (on adds, off removes) leave on, newest action first; each row is the item's data
     * with its behot_time set to that action's time.
     */
    private static Object acted(BackendServer server, BackendServer.Request req, String seed, String on, String off) {
        return page(server, req, times(server, seed, on, off), seed);
    }

    /** The seed list's items with their times, after the stored item actions (on adds, off removes). */
    private static java.util.Map<Long, Long> times(BackendServer server, String seed, String on, String off) {
        java.util.LinkedHashMap<Long, Long> times = new java.util.LinkedHashMap<>();
        for (JsonElement e : server.data("lists").getAsJsonArray(seed)) {
            times.put(e.getAsJsonObject().get("group_id").getAsLong(), e.getAsJsonObject().get("time").getAsLong());
        }
        for (JsonObject action : DetailRoutes.actions(server)) {
            if (!action.has("group_id")) {
                continue;
            }
            String type = action.get("action_type").getAsString();
            long groupId = action.get("group_id").getAsLong();
            if (type.equals(on)) {
                times.put(groupId, action.get("time").getAsLong());
            } else if (type.equals(off)) {
                times.remove(groupId);
            }
        }
        return times;
    }

    /** A page of the items, newest first, older than max_repin_time; each row with its behot_time set to its time. */
    private static Object page(BackendServer server, BackendServer.Request req, java.util.Map<Long, Long> times, String seed) {
        List<java.util.Map.Entry<Long, Long>> order = new java.util.ArrayList<>(times.entrySet());
        order.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        String maxParam = AccountRoutes.param(req, "max_repin_time");
        double max = maxParam == null ? 0 : Double.parseDouble(maxParam);
        int count = parse(AccountRoutes.param(req, "count"), 20);
        JsonArray items = new JsonArray();
        int left = 0;
        for (java.util.Map.Entry<Long, Long> entry : order) {
            JsonObject item = item(server, entry.getKey());
            if (item == null || (max > 0 && entry.getValue() >= max)) {
                continue;
            }
            if (items.size() >= count) {
                left++;
                continue;
            }
            JsonObject row = FeedRoutes.withImages(server, item); // a copy, its image paths as this server's links
            row.remove("content");
            row.addProperty("cell_type", 0);
            row.addProperty("behot_time", entry.getValue());
            if (seed.equals("saved")) {
                row.addProperty("user_repin", 1);
                row.addProperty("user_repin_time", entry.getValue());
            } else if (seed.equals("liked")) {
                row.addProperty("user_digg", 1);
            }
            items.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("has_more", left > 0);
        data.addProperty("total_count", items.size() + left);
        return AccountRoutes.ok(data);
    }

    /** An item's data: a row of a feed list in backend/feed.json, else an article of backend/detail.json. */
    private static JsonObject item(BackendServer server, long groupId) {
        for (java.util.Map.Entry<String, JsonElement> list : server.data("feed").getAsJsonObject("lists").entrySet()) {
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                if (row.has("group_id") && row.get("group_id").getAsLong() == groupId) {
                    return row;
                }
            }
        }
        for (JsonElement e : server.data("detail").getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("group_id").getAsLong() == groupId) {
                return e.getAsJsonObject();
            }
        }
        return null;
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
