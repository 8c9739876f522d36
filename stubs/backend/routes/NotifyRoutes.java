/* Stand-in for the notification and push paths of the app's backend: the notification inbox in
 * pages by cursor (newest first, from backend/notify.json), the push token upload (kept by package,
 * so the last token a device sent is what the server holds), and push messages queued for a token
 * until the device fetches them; the lock screen's news cards. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotifyRoutes implements BackendServer.Routes {
    public static final String TOKENS = "notify.tokens";
    public static final String QUEUES = "notify.queues";

    @Override
    public void register(BackendServer server) {
        server.route("/notification/list", req -> {
            JsonArray all = server.data("notify").getAsJsonArray("notifications");
            int from = Integer.parseInt(req.param("cursor") != null ? req.param("cursor") : "0");
            int count = Integer.parseInt(req.param("count") != null ? req.param("count") : "20");
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + count); i++) {
                page.add(all.get(i));
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("data", page);
            o.addProperty("has_more", from + count < all.size());
            o.addProperty("cursor", from + page.size());
            return o;
        });
        // the unread (status 0) notifications of the inbox: all of them, their types, and the likes
        // (type 2) and comments (type 3) among them; a kind with none is left empty
        server.route("/notification/count", req -> {
            int unread = 0;
            int likes = 0;
            int comments = 0;
            JsonArray categories = new JsonArray();
            for (JsonElement e : server.data("notify").getAsJsonArray("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("status").getAsInt() == 0) {
                    unread++;
                    likes += n.get("type").getAsInt() == 2 ? 1 : 0;
                    comments += n.get("type").getAsInt() == 3 ? 1 : 0;
                    JsonPrimitive type = new JsonPrimitive(n.get("type").getAsString());
                    if (!categories.contains(type)) {
                        categories.add(type);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("update_count", String.valueOf(unread));
            data.add("categories", categories);
            data.addProperty("income_count", "");
            data.addProperty("message_count", comments > 0 ? String.valueOf(comments) : "");
            data.addProperty("digg_count", likes > 0 ? String.valueOf(likes) : "");
            data.addProperty("mention_count", "");
            data.addProperty("tpoint_amount", "");
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("data", data);
            return o;
        });
        // the push console: queues a message (JSON text) for a registered token
        server.route("/cloudpush/send", req -> {
            String token = req.param("token");
            if (token == null || !tokens(server).containsValue(token)) {
                return AccountRoutes.error("unknown token");
            }
            queues(server).computeIfAbsent(token, k -> new CopyOnWriteArrayList<>())
                    .add(JsonParser.parseString(req.param("message")).getAsJsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            return o;
        });
        // the device fetches, and so takes, what is queued for its token
        server.route("/cloudpush/messages", req -> {
            List<JsonObject> queued = queues(server).remove(String.valueOf(req.param("token")));
            JsonArray messages = new JsonArray();
            if (queued != null) {
                queued.forEach(messages::add);
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("messages", messages);
            return o;
        });
        // the lock screen's news cards, in pages by cursor
        server.route("/api/lockscreen/feed", req -> {
            JsonArray all = server.data("notify").getAsJsonArray("lockscreen");
            int from = Integer.parseInt(req.param("cursor") != null ? req.param("cursor") : "0");
            int count = Integer.parseInt(req.param("count") != null ? req.param("count") : "10");
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + count); i++) {
                page.add(all.get(i));
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("data", page);
            o.addProperty("has_more", from + count < all.size());
            o.addProperty("cursor", from + page.size());
            o.addProperty("unlock_mode", 0);
            return o;
        });
        server.route("/cloudpush/update_token/", req -> {
            String token = req.param("token");
            if (token == null || token.isEmpty()) {
                return AccountRoutes.error("token missing");
            }
            tokens(server).put(req.param("package"), token);
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            return o;
        });
    }

    @SuppressWarnings("unchecked")
    public static Map<String, List<JsonObject>> queues(BackendServer server) {
        return (Map<String, List<JsonObject>>) server.state.computeIfAbsent(QUEUES, k -> new ConcurrentHashMap<String, List<JsonObject>>());
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> tokens(BackendServer server) {
        return (Map<String, String>) server.state.computeIfAbsent(TOKENS, k -> new ConcurrentHashMap<String, String>());
    }
}
