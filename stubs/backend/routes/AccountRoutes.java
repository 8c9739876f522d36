/* Stand-in for the account paths of the app's backend: platform sign-in, session info, sign-out
 * and profile update, for the users in backend/account.json. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public class AccountRoutes implements BackendServer.Routes {
    static final String CURRENT = "account.current";
    /** The signed-in session's id, which the sign-in answer sets as the sessionid cookie. */
    public static final String SESSION = "account.session";

    @Override
    public void register(BackendServer server) {
        server.route("/passport/auth/login/", req -> {
            String platform = param(req, "platform");
            for (JsonElement e : server.data("account").getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.get("platform").getAsString().equals(platform)) {
                    server.state.put(CURRENT, user);
                    JsonObject data = user.deepCopy();
                    String session = UUID.randomUUID().toString();
                    server.state.put(SESSION, session);
                    data.addProperty("session_key", session);
                    BackendServer.Response r = new BackendServer.Response(200, "application/json; charset=utf-8",
                            ok(data).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    r.headers.put("Set-Cookie", "sessionid=" + session + "; Path=/");
                    return r;
                }
            }
            return error("no user of platform " + platform);
        });
        server.route("/passport/account/info/", req -> {
            String key = param(req, "session_key");
            if (key != null && !key.equals(server.state.get(SESSION))) {
                return error("session_expired");
            }
            Object user = server.state.get(CURRENT);
            if (user == null) {
                JsonObject none = new JsonObject();
                none.addProperty("user_id", 0);
                return ok(none);
            }
            return ok((JsonObject) user);
        });
        server.route("/auth/logout", req -> {
            server.state.remove(CURRENT);
            server.state.remove(SESSION);
            return ok(new JsonObject());
        });
        server.route("/user/profile/upload_avatar/", req -> {
            String name = "/user/avatar/" + UUID.randomUUID() + ".jpg";
            server.state.put(name, req.body);
            JsonObject data = new JsonObject();
            data.addProperty("url", server.baseUrl() + name);
            return ok(data);
        });
        server.route("/user/avatar/", req -> {
            Object image = server.state.get(req.path.substring(req.path.indexOf("/user/avatar/")));
            return image != null ? image : new BackendServer.Response(404, "text/plain", new byte[0]);
        });
        server.route("/user/profile/update/", req -> {
            JsonObject user = (JsonObject) server.state.get(CURRENT);
            if (user == null) {
                return error("session_expired");
            }
            String[][] fields = {{"name", "name"}, {"avatar", "avatar_url"}, {"description", "description"}};
            for (String[] f : fields) {
                String v = param(req, f[0]);
                if (v != null) {
                    user.addProperty(f[1], v);
                }
            }
            return ok(user);
        });
    }

    /** A request parameter; the app's client sends some as headers when it uses its own network stack. */
    static String param(BackendServer.Request req, String name) {
        String v = req.param(name);
        return v != null ? v : req.headers.get(name);
    }

    static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    static JsonObject error(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        o.addProperty("error_code", 1);
        JsonObject data = new JsonObject();
        data.addProperty("name", why);
        o.add("data", data);
        return o;
    }
}
