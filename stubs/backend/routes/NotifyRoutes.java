/* Stand-in for the notification and push paths of the app's backend: the notification inbox in
 * pages by cursor (newest first, from backend/notify.json), and the push token upload, kept by
 * package so that the last token a device sent is what the server holds. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyRoutes implements BackendServer.Routes {
    public static final String TOKENS = "notify.tokens";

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
    public static Map<String, String> tokens(BackendServer server) {
        return (Map<String, String>) server.state.computeIfAbsent(TOKENS, k -> new ConcurrentHashMap<String, String>());
    }
}
