/* Stand-in for the search and web-page paths of the app's backend: trending words, query
 * suggestions matched from the word list of backend/browser.json, and the pages the browser loads. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public class BrowserRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        JsonObject seed = server.data("browser");
        server.route("/search/trending", req -> {
            JsonObject data = new JsonObject();
            data.add("hot_words", seed.get("hot_words").deepCopy());
            data.add("lines", seed.get("lines"));
            return ok(data);
        });
        server.route("/search/suggest", req -> {
            String query = req.param("query") == null ? "" : req.param("query").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("words")) {
                int at = e.getAsString().toLowerCase(Locale.ROOT).indexOf(query);
                if (!query.isEmpty() && at >= 0) {
                    JsonObject s = new JsonObject();
                    s.addProperty("key_word", e.getAsString());
                    s.addProperty("start", at);
                    s.addProperty("end", at + query.length() - 1);
                    list.add(s);
                }
            }
            JsonObject data = new JsonObject();
            data.add("suggestions", list);
            return ok(data);
        });
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            server.route(page.getKey(), req -> new BackendServer.Response(200, "text/html; charset=utf-8",
                    page.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }
}
