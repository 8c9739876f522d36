/* Stand-in for the share paths of the app's backend: short links (created once per long URL, kept in
 * server.state, and resolved by the short path to a page that forwards to the long URL) and the share
 * panel's banners (backend/share.json, their links made absolute on this server). */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareRoutes implements BackendServer.Routes {
    @Override
    @SuppressWarnings("unchecked")
    public void register(BackendServer server) {
        JsonObject seed = server.data("share");
        String shortPath = seed.get("short_path").getAsString();
        Map<String, String> links = (Map<String, String>) server.state.computeIfAbsent("short_links", k -> new ConcurrentHashMap<String, String>());
        BackendServer.Handler create = req -> {
            String url = req.body.length > 0 ? req.json().get("url").getAsString() : req.param("url");
            String code = null;
            for (Map.Entry<String, String> e : links.entrySet()) {
                if (e.getValue().equals(url)) {
                    code = e.getKey();
                }
            }
            if (code == null) {
                code = Integer.toString(links.size() + 1, 36);
                links.put(code, url);
            }
            JsonObject data = new JsonObject();
            data.addProperty("short_url", server.baseUrl() + shortPath + code);
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("data", data);
            return o;
        };
        server.route("/share/short_url", create);
        server.route("/short_url/create", create);
        server.route("/community/banner", req -> {
            JsonArray banners = seed.getAsJsonArray("banners").deepCopy();
            for (JsonElement b : banners) {
                JsonObject banner = b.getAsJsonObject();
                banner.addProperty("banner_click_url", server.baseUrl() + banner.get("banner_click_url").getAsString());
                for (JsonElement u : banner.getAsJsonObject("banner_image").getAsJsonArray("url_list")) {
                    u.getAsJsonObject().addProperty("url", server.baseUrl() + u.getAsJsonObject().get("url").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.add("banners", banners);
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.add("data", data);
            return o;
        });
        server.route(shortPath, req -> {
            String url = links.get(req.path.substring(req.path.lastIndexOf('/') + 1));
            if (url == null) {
                return new BackendServer.Response(404, "text/plain", "no such link".getBytes(StandardCharsets.UTF_8));
            }
            String page = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body><a href=\""
                    + url + "\">" + url + "</a></body></html>";
            return new BackendServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }
}
