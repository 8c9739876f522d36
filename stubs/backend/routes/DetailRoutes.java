/* Stand-in for the article detail paths of the app's backend: /article/detail(_v2)/<group>/<item>/<aggr>
 * answers the article of that group from backend/detail.json, with its body and counts. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    }
}
