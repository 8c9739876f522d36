/* Stand-in for the article detail and topic paths of the app's backend: /article/detail(_v2)/<group>/<item>/<aggr>
 * answers the article of that group from backend/detail.json, else from its row in backend/feed.json (a gallery's images on this server's /image/, a video's
 * share download on its /video/file/); /topic/detail, follow and unfollow serve its
 * topics, with who follows them kept in the server's state; /vote/do counts a topic vote's answers (one vote a user)
 * and the topic's vote modules show the counts; /article/info answers an article's counts, related articles and
 * keyword tags; an article's comment count, there and in its detail, comes from the stored comments; /item/action
 * keeps the user's item actions, which the served article's digg and favourite counts then show; /comscore/track keeps the tracking requests. */
package backend.routes;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DetailRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
        JsonArray articles = articles(server);
        BackendServer.Handler detail = req -> {
            String[] parts = req.path.split("/");
            long groupId = Long.parseLong(parts[parts.length - 3]);
            JsonObject answer = new JsonObject();
            for (JsonElement e : PostsRoutes.withPosts(server, articles)) {
                if (e.getAsJsonObject().get("group_id").getAsLong() == groupId) {
                    answer.addProperty("message", "success");
                    answer.add("data", served(server, CommentsRoutes.withCommentCount(server, acted(server, e.getAsJsonObject().deepCopy()))));
                    return answer;
                }
            }
            answer.addProperty("message", "error");
            return answer;
        };
        server.route("/article/detail/", detail);
        server.route("/article/detail_v2/", detail);
        server.route("/topic/detail", req -> {
            JsonObject topic = topic(server, req.param("forum_id"));
            if (topic == null) {
                return error();
            }
            JsonObject data = topic.deepCopy();
            if (data.has("modules")) {
                for (JsonElement module : data.getAsJsonArray("modules")) {
                    if ("voting".equals(module.getAsJsonObject().get("type").getAsString())) {
                        for (JsonElement item : module.getAsJsonObject().getAsJsonArray("items")) {
                            counted(server, item.getAsJsonObject());
                        }
                    }
                }
            }
            data.addProperty("is_followed", followed(server).contains(data.get("forum_id").getAsLong()));
            data.addProperty("user_subscription", followed(server).contains(data.get("forum_id").getAsLong()) ? 1 : 0);
            return ok(data);
        });
        server.route("/vote/do", req -> vote(server, req.json()));
        server.route("/article/info", req -> {
            long groupId = Long.parseLong(req.param("group_id"));
            JsonObject info = null;
            for (JsonElement e : articles) {
                if (info == null && e.getAsJsonObject().get("group_id").getAsLong() == groupId) {
                    info = CommentsRoutes.withCommentCount(server, acted(server, e.getAsJsonObject().deepCopy()));
                }
            }
            if (info == null) {
                return error();
            }
            JsonArray related = new JsonArray();
            if (info.has("related")) {
                for (JsonElement id : info.getAsJsonArray("related")) {
                    for (JsonElement e : server.data("detail").getAsJsonArray("articles")) {
                        if (e.getAsJsonObject().get("group_id").getAsLong() == id.getAsLong()) {
                            related.add(CommentsRoutes.withCommentCount(server, acted(server, e.getAsJsonObject().deepCopy())));
                        }
                    }
                }
            }
            info.add("related", related);
            info.remove("content");
            return ok(info);
        });
        server.route("/item/action", req -> {
            JsonObject action = req.json();
            actions(server).add(action);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "success");
            return answer;
        });
        server.route("/comscore/track", req -> {
            comScoreHits(server).add(req.path + req.query);
            return ok(new JsonObject());
        });
        server.route("/topic/follow", req -> follow(server, req.param("forum_id"), true));
        server.route("/topic/unfollow", req -> follow(server, req.param("forum_id"), false));
    }

    private static Object follow(BackendServer server, String id, boolean follow) {
        JsonObject topic = topic(server, id);
        if (topic == null) {
            return error();
        }
        long forumId = topic.get("forum_id").getAsLong();
        if (follow) {
            followed(server).add(forumId);
        } else {
            followed(server).remove(forumId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", follow ? 1 : 0);
        return ok(data);
    }

    private static Object vote(BackendServer server, JsonObject body) {
        long voteId = body.get("vote_id").getAsLong();
        for (JsonElement t : server.data("detail").getAsJsonArray("topics")) {
            if (!t.getAsJsonObject().has("modules")) {
                continue;
            }
            for (JsonElement module : t.getAsJsonObject().getAsJsonArray("modules")) {
                JsonObject m = module.getAsJsonObject();
                if (!"voting".equals(m.get("type").getAsString())) {
                    continue;
                }
                for (JsonElement item : m.getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("vote_id").getAsLong() != voteId) {
                        continue;
                    }
                    Map<Long, Set<Long>> votes = votes(server);
                    if (votes.containsKey(voteId) || body.getAsJsonArray("option_ids").size() == 0) {
                        return error();
                    }
                    Set<Long> chosen = ConcurrentHashMap.newKeySet();
                    body.getAsJsonArray("option_ids").forEach(o -> chosen.add(o.getAsLong()));
                    votes.put(voteId, chosen);
                    return ok(counted(server, item.getAsJsonObject().deepCopy()));
                }
            }
        }
        return error();
    }

    /** The vote with the user's answers added: counts, shares (0 to 100) and what the user chose. */
    private static JsonObject counted(BackendServer server, JsonObject vote) {
        Set<Long> chosen = votes(server).get(vote.get("vote_id").getAsLong());
        if (chosen == null) {
            return vote;
        }
        long total = 0;
        for (JsonElement o : vote.getAsJsonArray("options")) {
            JsonObject option = o.getAsJsonObject();
            boolean mine = chosen.contains(option.get("id").getAsLong());
            option.addProperty("vote_count", option.get("vote_count").getAsLong() + (mine ? 1 : 0));
            option.addProperty("vote_status", mine ? 1 : 0);
            total += option.get("vote_count").getAsLong();
        }
        for (JsonElement o : vote.getAsJsonArray("options")) {
            JsonObject option = o.getAsJsonObject();
            option.addProperty("vote_percent", total == 0 ? 0f : option.get("vote_count").getAsLong() * 100f / total);
        }
        vote.addProperty("is_voted", true);
        return vote;
    }

    /** The article with the user's stored item actions applied: digg/undigg and favorite/unfavorite, in order. */
    private static JsonObject acted(BackendServer server, JsonObject article) {
        long groupId = article.get("group_id").getAsLong();
        for (JsonObject action : actions(server)) {
            if (!action.has("group_id") || action.get("group_id").getAsLong() != groupId) {
                continue;
            }
            String type = action.get("action_type").getAsString();
            boolean on = type.equals("digg") || type.equals("favorite");
            String flag = type.endsWith("digg") ? "user_digg" : type.endsWith("favorite") ? "user_repin" : null;
            if (flag == null || (article.has(flag) && article.get(flag).getAsInt() == (on ? 1 : 0))) {
                continue;
            }
            String count = flag.equals("user_digg") ? "digg_count" : "repin_count";
            long old = article.has(count) ? article.get(count).getAsLong() : 0;
            article.addProperty(count, Math.max(0, old + (on ? 1 : -1)));
            article.addProperty(flag, on ? 1 : 0);
        }
        return article;
    }

    /** backend/detail.json's articles, then each article that only the feed names: its row, with the row's abstract as its text (made once, at start). */
    private static JsonArray articles(BackendServer server) {
        JsonArray all = server.data("detail").getAsJsonArray("articles").deepCopy();
        for (Map.Entry<String, JsonElement> list : server.data("feed").getAsJsonObject("lists").entrySet()) {
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().has("abstract")) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("content", "<p>" + row.get("abstract").getAsString() + "</p>");
                    all.add(row);
                }
            }
        }
        return all;
    }

    /** A gallery's image paths, the ComScore tracking path and a video's share download path as URLs of this server. */
    private static JsonObject served(BackendServer server, JsonObject article) {
        if (article.has("comscore_track_url")) {
            article.addProperty("comscore_track_url", server.baseUrl() + article.get("comscore_track_url").getAsString());
        }
        JsonObject video = article.getAsJsonObject("video");
        if (video != null && video.has("video_share_download_url")) {
            video.addProperty("video_share_download_url", server.baseUrl() + video.get("video_share_download_url").getAsString());
        }
        if (article.has("gallery")) {
            for (JsonElement entry : article.getAsJsonArray("gallery")) {
                JsonObject image = entry.getAsJsonObject().getAsJsonObject("image");
                image.addProperty("url", server.baseUrl() + image.get("url").getAsString());
            }
        }
        return article;
    }

    /** The user's stored item actions, in the order they came (the saved and liked lists read them too). */
    @SuppressWarnings("unchecked")
    static java.util.List<JsonObject> actions(BackendServer server) {
        return (java.util.List<JsonObject>) server.state.computeIfAbsent("detail.item.actions", k -> new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());
    }

    /** The ComScore tracking requests the app made (path and query), in order. */
    @SuppressWarnings("unchecked")
    static java.util.List<String> comScoreHits(BackendServer server) {
        return (java.util.List<String>) server.state.computeIfAbsent("detail.comscore", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Set<Long>> votes(BackendServer server) {
        return (Map<Long, Set<Long>>) server.state.computeIfAbsent("detail.topics.votes", k -> new ConcurrentHashMap<>());
    }

    private static JsonObject topic(BackendServer server, String id) {
        for (JsonElement e : server.data("detail").getAsJsonArray("topics")) {
            if (e.getAsJsonObject().get("forum_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> followed(BackendServer server) {
        return (Set<Long>) server.state.computeIfAbsent("detail.topics.followed", k -> ConcurrentHashMap.newKeySet());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error() {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "error");
        return answer;
    }
}
