/* Stand-in for the posting paths of the app's backend: publishing a post (text, images, video,
 * vote or repost) and the upload authorization; published posts are kept in server.state. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

public class ComposeRoutes implements BackendServer.Routes {
    /** The posts published so far, newest last (a JsonArray of the request bodies with their ids). */
    public static final String POSTS = "compose.posts";

    @Override
    public void register(BackendServer server) {
        for (String kind : new String[]{"post_article", "post_images", "post_video", "post_vote", "repost"}) {
            server.route("/ugc/" + kind, req -> publish(server, kind, req));
        }
        // the uploader's file paths: the file is kept by its new uri (uploads come from a signed-in session)
        server.route("/upload/image", req -> signedIn(server, req) ? upload(server, "tos-image/", req) : unauthorized());
        server.route("/upload/video", req -> {
            if (!signedIn(server, req)) {
                return unauthorized();
            }
            JsonObject o = upload(server, "tos-video/", req);
            o.addProperty("vid", "v" + o.get("uri").getAsString().substring("tos-video/".length()));
            // the cover the uploader sent before the video (an uploaded image)
            if (req.param("cover") != null) {
                o.addProperty("cover_uri", req.param("cover"));
                o.addProperty("cover_url", server.baseUrl() + "/" + req.param("cover"));
            }
            return o;
        });
        // an uploaded image as it was sent, at the url the post's row names
        server.route("/tos-image/", req -> {
            Object file = ((java.util.Map<?, ?>) server.state.getOrDefault(FILES, new java.util.HashMap<>())).get(req.path.substring(1));
            return file instanceof byte[] ? new BackendServer.Response(200, "image/jpeg", (byte[]) file)
                    : new BackendServer.Response(404, "text/plain", new byte[0]);
        });
        server.route("/article/pgc/get_auth", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("auth", UUID.randomUUID().toString());
            data.addProperty("expire_time", System.currentTimeMillis() / 1000 + 3600);
            return PostsRoutes.ok(data);
        });
    }

    /** The uploaded files by uri, with their bytes. */
    public static final String FILES = "compose.files";

    /** The request carries the sessionid cookie that the sign-in answer set. */
    private static boolean signedIn(BackendServer server, BackendServer.Request req) {
        Object session = server.state.get(AccountRoutes.SESSION);
        return session != null && req.headers.getOrDefault("cookie", "").contains("sessionid=" + session);
    }

    private static BackendServer.Response unauthorized() {
        return new BackendServer.Response(401, "text/plain", "no session".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static JsonObject upload(BackendServer server, String prefix, BackendServer.Request req) {
        java.util.Map<String, byte[]> files = (java.util.Map<String, byte[]>) server.state.computeIfAbsent(FILES, k -> new java.util.concurrent.ConcurrentHashMap<String, byte[]>());
        String uri = prefix + UUID.randomUUID();
        files.put(uri, req.body);
        JsonObject o = new JsonObject();
        o.addProperty("uri", uri);
        return o;
    }

    /** The post as a row of backend/posts.json by the signed-in user, with the images, video or quoted post its request sent: it shows on the profile, in its hashtags' pages and its detail. */
    private static void shown(BackendServer server, JsonObject post, long id) {
        JsonObject user = (JsonObject) server.state.get(AccountRoutes.CURRENT);
        String text = post.has("title") ? post.get("title").getAsString() : post.has("content") ? post.get("content").getAsString() : "";
        if (user == null || "post_vote".equals(post.get("kind").getAsString())) {
            return;
        }
        post.add("user_id", user.get("user_id"));
        long now = System.currentTimeMillis() / 1000;
        JsonObject row = new JsonObject();
        row.addProperty("group_id", id);
        row.addProperty("item_id", id);
        row.addProperty("aggr_type", 0);
        row.addProperty("list_style", 47);
        row.addProperty("article_class", "Ugc");
        row.addProperty("title", text);
        row.addProperty("content", "<p>" + text + "</p>");
        for (String count : new String[]{"comment_count", "digg_count", "share_count"}) {
            row.addProperty(count, 0);
        }
        row.addProperty("behot_time", now);
        row.addProperty("publish_time", now);
        if (post.has("images")) {
            JsonArray images = new JsonArray();
            for (com.google.gson.JsonElement e : post.getAsJsonArray("images")) {
                images.add(image(server, e.getAsJsonObject().get("uri").getAsString(), e.getAsJsonObject()));
            }
            row.add("image_list", images);
            row.addProperty("list_style", 47 + Math.min(images.size(), 4));
        }
        if (post.has("video_info")) {
            JsonObject info = post.getAsJsonObject("video_info");
            JsonObject video = new JsonObject();
            video.add("id", info.get("video_id"));
            video.addProperty("type", "native");
            video.add("duration", info.get("video_duration"));
            video.add("width", info.get("video_width"));
            video.add("height", info.get("video_height"));
            row.add("video", video);
            JsonObject cover = info.getAsJsonObject("cover_info");
            row.add("large_image", image(server, cover.get("uri").getAsString(), cover));
            row.addProperty("list_style", 52);
            row.addProperty("detail_type", 5); // a post's video (DETAIL_VIDEO_BUZZ)
        }
        if (post.has("root_gid")) {
            for (com.google.gson.JsonElement e : PostsRoutes.withPosts(server, server.data("detail").getAsJsonArray("articles"))) {
                if (e.getAsJsonObject().get("group_id").getAsLong() == post.get("root_gid").getAsLong()) {
                    int style = e.getAsJsonObject().has("list_style") ? e.getAsJsonObject().get("list_style").getAsInt() : 0;
                    row.add("root_item", e.deepCopy());
                    row.addProperty("list_style", style >= 47 && style <= 53 ? 54 : 55);
                }
            }
        }
        JsonObject source = new JsonObject();
        source.add("source_id", user.get("user_id"));
        source.add("source_name", user.get("name"));
        source.add("icon_url", user.get("avatar_url"));
        source.addProperty("user_subscription", 0);
        row.add("subscription", source);
        JsonArray rows = server.data("posts").getAsJsonArray("posts");
        synchronized (rows) {
            rows.add(row);
        }
    }

    /** An uploaded image (its uri and size) as a row's image. */
    private static JsonObject image(BackendServer server, String uri, JsonObject size) {
        JsonObject o = new JsonObject();
        o.addProperty("uri", uri);
        o.addProperty("url", server.baseUrl() + "/" + uri);
        o.add("width", size.get("width"));
        o.add("height", size.get("height"));
        return o;
    }

    /** How many posts the user published that show on the profile. */
    static int published(BackendServer server, long userId) {
        JsonArray posts = (JsonArray) server.state.computeIfAbsent(POSTS, k -> new JsonArray());
        int n = 0;
        synchronized (posts) {
            for (com.google.gson.JsonElement e : posts) {
                n += e.getAsJsonObject().has("user_id") && e.getAsJsonObject().get("user_id").getAsLong() == userId ? 1 : 0;
            }
        }
        return n;
    }

    private static JsonObject publish(BackendServer server, String kind, BackendServer.Request req) {
        JsonObject post = req.body.length > 0 && req.bodyText().trim().startsWith("{") ? req.json() : new JsonObject();
        for (java.util.Map.Entry<String, String> e : req.form.entrySet()) {
            post.addProperty(e.getKey(), e.getValue());
        }
        JsonArray posts = (JsonArray) server.state.computeIfAbsent(POSTS, k -> new JsonArray());
        JsonObject data = new JsonObject();
        synchronized (posts) {
            long id = 9001 + posts.size();
            post.addProperty("kind", kind);
            post.addProperty("group_id", id);
            posts.add(post);
            data.addProperty("item_id", id);
            data.addProperty("group_id", id);
            data.addProperty("status", 0);
            // the text post and repost answer (OpinionPost) reads code and id
            data.addProperty("code", 0);
            data.addProperty("id", id);
            shown(server, post, id);
        }
        return PostsRoutes.ok(data);
    }
}
