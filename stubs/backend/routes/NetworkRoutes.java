/* Stand-in for the app's backend paths of the network layer: server settings, the app log endpoint
 * (events kept in order of arrival) and images (PNGs of the colours in backend/network.json). */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class NetworkRoutes implements BackendServer.Routes {
    /** The app log posts received: their body, retry_count header and query parameters. */
    public static final String APP_LOG = "applog.received";
    /** Followed by ":" and an event name: how many of that event's next posts fail with 503 (an Integer). */
    public static final String APP_LOG_FAILURES = "applog.failures";

    @Override
    public void register(BackendServer server) {
        server.state.put(APP_LOG, new CopyOnWriteArrayList<JsonObject>());
        server.route("/service/settings", req -> {
            JsonObject settings = server.data("network").getAsJsonObject("settings");
            JsonObject data = new JsonObject();
            data.add("app", settings.get("app"));
            if ("1".equals(req.param("default"))) {
                data.add("default", settings.get("default"));
            }
            data.addProperty("server_time", System.currentTimeMillis() / 1000);
            return ok(data);
        });
        server.route("/service/2/app_log/", req -> {
            JsonElement body = JsonParser.parseString(req.bodyText());
            JsonElement event = body.isJsonObject() ? body.getAsJsonObject().get("event") : null;
            String failuresKey = APP_LOG_FAILURES + ":" + (event == null ? "" : event.getAsString());
            synchronized (server.state) {
                Integer failures = (Integer) server.state.get(failuresKey);
                if (failures != null && failures > 0) {
                    server.state.put(failuresKey, failures - 1);
                    return new BackendServer.Response(503, "text/plain", new byte[0]);
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("body", body);
            entry.addProperty("retry_count", req.headers.get("retry_count"));
            entry.add("query", server.gson.toJsonTree(req.query));
            @SuppressWarnings("unchecked")
            List<JsonObject> received = (List<JsonObject>) server.state.get(APP_LOG);
            received.add(entry);
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "success");
            return reply;
        });
        server.route("/image/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            JsonElement color = server.data("network").getAsJsonObject("images").get(name);
            if (color == null) {
                return new BackendServer.Response(404, "text/plain", new byte[0]);
            }
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(color.getAsString()).getRGB();
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new BackendServer.Response(200, "image/png", png.toByteArray());
        });
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.add("data", data);
        return reply;
    }
}
