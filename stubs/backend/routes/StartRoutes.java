/* Stand-in for the start paths of the app's backend: the notice the main page asks for when it
 * shows (an update prompt). The notice comes from backend/start.json; none when it holds none. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonObject;

public class StartRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        server.route("/notice/get", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            JsonObject notice = server.data("start").getAsJsonObject("notice");
            o.add("data", notice != null ? notice : new JsonObject());
            return o;
        });
    }
}
