/* Stand-in for the app's backend paths of the video part: the video play info (GetVideoPlayInfo
 * answers the stream of a video whose signature matches, from backend/video.json) and the video
 * files themselves under /video/file/ with their share download links, the ad SDK's settings and the interstitial ad of a scene. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class VideoRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        server.route("/video/openapi/v1/", req -> {
            JsonObject reply = new JsonObject();
            JsonObject video = server.data("video").getAsJsonObject("play_info").getAsJsonObject(String.valueOf(req.param("video_id")));
            String signature = req.headers.get("authorization") != null ? req.headers.get("authorization") : req.param("Authorization");
            if (!"GetVideoPlayInfo".equals(req.param("action")) || video == null
                    || !video.get("signature").getAsString().equals(signature)) {
                reply.addProperty("status_code", 403);
                reply.addProperty("message", "video not found or signature mismatch");
                return reply;
            }
            JsonObject first = new JsonObject();
            first.addProperty("main_url", server.baseUrl() + "/video/file/" + video.get("file").getAsString());
            first.addProperty("definition", video.get("definition").getAsString());
            JsonObject list = new JsonObject();
            list.add("video_1", first);
            JsonObject data = new JsonObject();
            data.add("video_list", list);
            reply.addProperty("status_code", 0);
            reply.add("data", data);
            return reply;
        });
        // the share download link of a video (its file, with the share logo asked for)
        server.route("/share/video_download", req -> {
            JsonObject reply = new JsonObject();
            JsonObject video = server.data("video").getAsJsonObject("play_info").getAsJsonObject(String.valueOf(req.param("video_id")));
            if (video == null || req.param("logo") == null || req.param("logo").isEmpty()) {
                reply.addProperty("message", "error");
                return reply;
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", "ok");
            data.addProperty("video_share_download_url", server.baseUrl() + "/video/file/" + video.get("file").getAsString());
            reply.addProperty("message", "success");
            reply.add("data", data);
            return reply;
        });
        // the ad SDK's settings (backend/video.json "ad_settings"), for the asking device
        server.route("/ad/settings", req -> {
            JsonObject data = server.data("video").getAsJsonObject("ad_settings").deepCopy();
            data.addProperty("device_id", req.param("device_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "success");
            reply.add("data", data);
            return reply;
        });
        // the interstitial ad of a scene (backend/video.json "interstitial_ads", by interstitial_scene)
        server.route("/ad/interstitial", req -> {
            JsonObject data = new JsonObject();
            JsonArray items = server.data("video").getAsJsonObject("interstitial_ads").getAsJsonArray(String.valueOf(req.param("interstitial_scene")));
            data.add("items", items == null ? new JsonArray() : items.deepCopy());
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "success");
            reply.add("data", data);
            return reply;
        });
        server.route("/video/file/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            JsonObject files = server.data("video").getAsJsonObject("files");
            if (!files.has(name)) {
                return new BackendServer.Response(404, "text/plain", new byte[0]);
            }
            return new BackendServer.Response(200, "video/mp4",
                    files.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
