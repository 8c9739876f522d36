/* Stand-in for the background paths of the app's backend: the monitor settings (from
 * backend/background.json, per device), the long-connection session (register/update/sync kept by
 * device id), the anti-spam token (per device), translations and the newest APK (from the data file,
 * its bytes made from its size and version), contact uploads and attribution events (kept in order). */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackgroundRoutes implements BackendServer.Routes {
    public static final String SESSIONS = "background.sessions";
    public static final String CONTACTS = "background.contacts";
    public static final String ATTRIBUTION = "background.attribution";

    @Override
    @SuppressWarnings("unchecked")
    public void register(BackendServer server) {
        server.state.putIfAbsent(SESSIONS, new ConcurrentHashMap<String, JsonObject>());
        server.state.putIfAbsent(CONTACTS, new CopyOnWriteArrayList<JsonObject>());
        server.state.putIfAbsent(ATTRIBUTION, new CopyOnWriteArrayList<JsonObject>());
        server.route("/monitor/appmonitor/v2/settings", req -> {
            JsonObject o = ok();
            JsonObject settings = server.data("background").getAsJsonObject("monitor_settings").deepCopy();
            settings.addProperty("device_id", req.param("device_id"));
            o.add("data", settings);
            return o;
        });
        for (String action : new String[] {"register", "update", "sync"}) {
            server.route("/frontier/" + action, req -> {
                JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
                Map<String, JsonObject> sessions = (Map<String, JsonObject>) server.state.get(SESSIONS);
                if (!"register".equals(action) && !sessions.containsKey(body.get("device_id").getAsString())) {
                    JsonObject err = new JsonObject();
                    err.addProperty("message", "error");
                    return err;
                }
                sessions.put(body.get("device_id").getAsString(), body);
                return ok();
            });
        }
        // translations from backend/background.json ("translations": text -> language -> text)
        server.route("/translate", req -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            JsonObject all = server.data("background").getAsJsonObject("translations");
            String text = body.get("text").getAsString();
            String target = body.get("target").getAsString();
            if (!all.has(text) || !all.getAsJsonObject(text).has(target)) {
                JsonObject err = new JsonObject();
                err.addProperty("message", "error");
                return err;
            }
            JsonObject data = new JsonObject();
            data.addProperty("text", all.getAsJsonObject(text).get(target).getAsString());
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        // the anti-spam token: issued per device (a digest of its id), status_code 1 without one
        server.route("/antispam/estr", req -> {
            JsonObject o = new JsonObject();
            String did = req.param("device_id");
            if (did == null || did.isEmpty()) {
                o.addProperty("status_code", 1);
                return o;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(did.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            JsonObject data = new JsonObject();
            data.addProperty("estr", hex.toString());
            data.addProperty("next_heartbeat", 300);
            o.addProperty("status_code", 0);
            o.add("data", data);
            return o;
        });
        // the newest APK of a file group (backend/background.json "files"), and its bytes
        server.route("/file/get_download_url", req -> {
            JsonObject file = server.data("background").getAsJsonObject("files").getAsJsonObject(req.param("group_name"));
            if (file == null) {
                JsonObject err = new JsonObject();
                err.addProperty("message", "error");
                err.addProperty("err_no", 404);
                return err;
            }
            JsonObject data = new JsonObject();
            data.addProperty("file_link", server.baseUrl() + "/download/" + file.get("name").getAsString());
            data.addProperty("version", file.get("version").getAsInt());
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        server.route("/download/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            for (Map.Entry<String, com.google.gson.JsonElement> e : server.data("background").getAsJsonObject("files").entrySet()) {
                JsonObject file = e.getValue().getAsJsonObject();
                if (file.get("name").getAsString().equals(name)) {
                    byte[] body = new byte[file.get("size").getAsInt()];
                    for (int i = 0; i < body.length; i++) {
                        body[i] = (byte) (i * 31 + file.get("version").getAsInt());
                    }
                    return new BackendServer.Response(200, "application/vnd.android.package-archive", body);
                }
            }
            return new BackendServer.Response(404, "text/plain", new byte[0]);
        });
        server.route("/contact/upload", req -> {
            ((List<JsonObject>) server.state.get(CONTACTS)).add(JsonParser.parseString(req.bodyText()).getAsJsonObject());
            return ok();
        });
        server.route("/attribution/event", req -> {
            ((List<JsonObject>) server.state.get(ATTRIBUTION)).add(JsonParser.parseString(req.bodyText()).getAsJsonObject());
            return ok();
        });
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        return o;
    }
}
