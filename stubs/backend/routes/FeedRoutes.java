/* Stand-in for the feed paths of the app's backend: the category list (the pages of the bar's tabs), the channel lists (article,
 * waterfall, group) paged by behot_time (the saved and liked lists and the read history are in ListsRoutes), the new-items tip, a card's further
 * items, the city picker's list and the city of a location,
 * from backend/feed.json and what earlier requests stored (images the data names by path are on this server's /image/); a hashtag's posts (forum_id) and a
 * profile's posts (category 72, or 486 as the profile's posts tab asks) come from backend/posts.json. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FeedRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        JsonObject seed = server.data("feed");

        // the server's page list: the pages of the tabs the data names for the bar, in that order
        server.route("/category/list", req -> {
            JsonArray pages = new JsonArray();
            for (JsonElement tab : seed.getAsJsonArray("tabs")) {
                for (JsonElement page : seed.getAsJsonArray("pages")) {
                    if (tab.equals(page.getAsJsonObject().get("tab_key"))) {
                        pages.add(page);
                    }
                }
            }
            return ok(pages);
        });
        for (String path : new String[]{"/article/list", "/waterfall/list", "/group/list"}) {
            server.route(path, req -> {
                List<JsonObject> rows = req.param("forum_id") != null
                        ? forumPosts(server, req.param("forum_id"))
                        : "72".equals(req.param("category")) || "486".equals(req.param("category")) ? userPosts(server, req.param("category_parameter")) : rows(seed, req.param("category"));
                double min = parse(req.param("min_behot_time"));
                double max = parse(req.param("max_behot_time"));
                int count = Math.max(1, (int) parse(req.param("count") == null ? "20" : req.param("count")));
                List<JsonObject> page = new ArrayList<>();
                int left = 0;
                for (JsonObject row : rows) {
                    double t = row.get("behot_time").getAsDouble();
                    // a refresh takes what is newer than min, a load-more what is older than max
                    if ((min > 0 && t <= min) || (max > 0 && t >= max)) {
                        continue;
                    }
                    if (page.size() < count) {
                        page.add(row);
                    } else {
                        left++;
                    }
                }
                if (req.param("forum_id") != null && "521".equals(req.param("category"))) { // a hashtag's hot tab: the page most liked first
                    page.sort((a, b) -> Double.compare(b.get("digg_count").getAsDouble(), a.get("digg_count").getAsDouble()));
                }
                JsonArray items = new JsonArray();
                page.forEach(row -> items.add(CommentsRoutes.withCommentCount(server, withImages(server, row))));
                JsonObject data = new JsonObject();
                data.add("items", items);
                data.addProperty("has_more", left > 0);
                data.addProperty("total_count", items.size());
                data.addProperty("tip", items.size() > 0 && min > 0 ? items.size() + " new articles" : "");
                return ok(data);
            });
        }
        // the city a location is in (the nearest city of the data), with its areas
        server.route("/local/location", req -> {
            double lat = parse(req.param("latitude"));
            double lon = parse(req.param("longitude"));
            JsonObject best = null;
            double bestDist = Double.MAX_VALUE;
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                double d = Math.pow(c.get("lat").getAsDouble() - lat, 2) + Math.pow(c.get("lon").getAsDouble() - lon, 2);
                if (d < bestDist) {
                    bestDist = d;
                    best = c;
                }
            }
            JsonObject city = new JsonObject();
            city.addProperty("id", best.get("id").getAsString());
            city.addProperty("name", best.get("name").getAsString());
            JsonObject data = new JsonObject();
            data.add("city", city);
            data.add("areas", best.get("areas"));
            return ok(data);
        });
        // the city picker's list: a page of the data's cities (each names the local channel it sets
        // and the parameter it sets it to), and the city nearest the location sent
        server.route("/local/city_list", req -> {
            String localChannel = null;
            for (JsonElement e : seed.getAsJsonArray("pages")) {
                JsonObject page = e.getAsJsonObject();
                if ("local".equals(page.get("tab_key").getAsString())) {
                    localChannel = page.getAsJsonArray("categories").get(0).getAsJsonObject().get("category").getAsString();
                }
            }
            JsonArray all = seed.getAsJsonArray("cities");
            int offset = (int) parse(req.param("city_list_offset"));
            int limit = req.param("city_list_limit") == null ? all.size() : (int) parse(req.param("city_list_limit"));
            JsonArray cities = new JsonArray();
            JsonObject nearest = null;
            double bestDist = Double.MAX_VALUE;
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                JsonObject city = new JsonObject();
                city.addProperty("id", Long.parseLong(localChannel));
                city.addProperty("name", c.get("name").getAsString());
                city.addProperty("parameter", c.get("name").getAsString());
                city.addProperty("list_name", c.get("name").getAsString());
                if (i >= offset && cities.size() < limit) {
                    cities.add(city);
                }
                if (req.param("latitude") != null) {
                    double d = Math.pow(c.get("lat").getAsDouble() - parse(req.param("latitude")), 2)
                            + Math.pow(c.get("lon").getAsDouble() - parse(req.param("longitude")), 2);
                    if (d < bestDist) {
                        bestDist = d;
                        nearest = city;
                    }
                }
            }
            JsonArray top = new JsonArray();
            if (nearest != null) {
                top.add(nearest);
            }
            JsonObject data = new JsonObject();
            data.add("cities", cities);
            data.add("states", new JsonArray());
            data.add("top_cities", top);
            return ok(data);
        });
        // the further items of a card, after the ones the list showed
        server.route("/card/items", req -> {
            JsonElement items = seed.getAsJsonObject("cards").get(String.valueOf(req.param("card_id")));
            JsonObject data = new JsonObject();
            data.add("items", items == null ? new JsonArray() : items);
            data.addProperty("has_more", false);
            return ok(data);
        });
        server.route("/category/tip", req -> {
            double min = parse(req.param("min_behot_time"));
            int n = 0;
            for (JsonObject row : rows(seed, req.param("category"))) {
                if (row.get("behot_time").getAsDouble() > min) {
                    n++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("tip", n > 0 ? n + " new articles" : null);
            data.addProperty("duration", 3);
            data.addProperty("tab_tip", n > 0 ? String.valueOf(n) : "");
            return ok(data);
        });
    }

    /** The category's items, newest first. */
    private static List<JsonObject> rows(JsonObject seed, String category) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement list = seed.getAsJsonObject("lists").get(category == null || category.isEmpty() ? "0" : category);
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Double.compare(b.get("behot_time").getAsDouble(), a.get("behot_time").getAsDouble()));
        return rows;
    }

    /** The posts of backend/posts.json that carry the forum's hashtag, newest first (pages go on by time on both tabs). */
    private static List<JsonObject> forumPosts(BackendServer server, String forumId) {
        JsonObject posts = server.data("posts");
        String tag = null;
        for (JsonElement e : posts.getAsJsonArray("forums")) {
            if (e.getAsJsonObject().get("forum_id").getAsString().equals(forumId)) {
                tag = "#" + e.getAsJsonObject().get("name").getAsString();
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : posts.getAsJsonArray("posts")) {
            if (tag != null && e.getAsJsonObject().get("title").getAsString().contains(tag)) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Double.compare(b.get("behot_time").getAsDouble(), a.get("behot_time").getAsDouble()));
        return rows;
    }

    /** A profile's posts (category 72 or 486, its user id as the parameter): the posts of backend/posts.json by that user, newest first. */
    private static List<JsonObject> userPosts(BackendServer server, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.data("posts").getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (post.has("subscription") && post.getAsJsonObject("subscription").get("source_id").getAsString().equals(userId)) {
                rows.add(post);
            }
        }
        rows.sort((a, b) -> Double.compare(b.get("behot_time").getAsDouble(), a.get("behot_time").getAsDouble()));
        return rows;
    }

    /** The row with the images the data names by path (on this server's /image/), and a post's author's avatar, as full links; a post's author followed or not. */
    static JsonObject withImages(BackendServer server, JsonObject row) {
        JsonObject copy = row.deepCopy();
        List<JsonElement> images = new ArrayList<>();
        for (String key : new String[]{"middle_image", "large_image", "image_list"}) {
            if (copy.has(key)) {
                (copy.get(key).isJsonArray() ? copy.getAsJsonArray(key) : List.of(copy.get(key))).forEach(images::add);
            }
        }
        for (JsonElement image : images) {
            JsonElement url = image.isJsonObject() ? image.getAsJsonObject().get("url") : null;
            if (url != null) {
                image.getAsJsonObject().addProperty("url", link(server, url.getAsString()));
            }
        }
        JsonObject author = copy.getAsJsonObject("subscription");
        if (author != null && author.has("icon_url")) {
            author.addProperty("icon_url", link(server, author.get("icon_url").getAsString()));
        }
        if (author != null) { // whether the user follows the post's author: the follows FollowRoutes keeps
            int followed = FollowRoutes.following(server).contains(author.get("source_id").getAsLong()) ? 1 : 0;
            author.addProperty("user_subscription", followed);
            copy.addProperty("user_subscription", followed);
        }
        return copy;
    }

    /** A path of this server's (/image/...) as its full link; a link or "" as it is. */
    static String link(BackendServer server, String path) {
        return path.startsWith("/") ? server.baseUrl() + path : path;
    }

    private static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }
}
