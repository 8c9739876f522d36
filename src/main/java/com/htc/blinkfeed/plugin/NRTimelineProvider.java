/*
 * Requests one category's article list with the asked count and maps each usable item to a
 * launcher Story; request and parse errors propagate to the caller.
 */
package com.htc.blinkfeed.plugin;

import android.content.Context;
import android.net.Uri;

import com.htc.blinkfeed.provider.Story;
import com.htc.blinkfeed.provider.TimelineProvider;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The launcher's stories of one category: the newest articles of that category's feed. */
public class NRTimelineProvider implements TimelineProvider {
    @Override
    public List<Story> getTimeline(Context context, String filterId, int count) throws Exception {
        String url = Uri.parse(ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/article/list")).buildUpon()
                .appendQueryParameter("category", filterId)
                .appendQueryParameter("count", String.valueOf(count)).build().toString();
        JSONArray items = new JSONObject(NetworkClient.getInstance().get(url)).getJSONObject("data").getJSONArray("items");
        List<Story> stories = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Items without a title or url are skipped, so fewer stories than count may come back.
            if (item.has("title") && item.has("url")) {
                // behot_time is scaled by 1000, e.g. 1.5 becomes 1500; a missing value gives NaN,
                // which casts to 0, and a missing group_id or source becomes an empty string.
                stories.add(new Story(item.optString("group_id"), item.getString("title"), item.optString("source"),
                        item.getString("url"), (long) (item.optDouble("behot_time") * 1000)));
            }
        }
        return stories;
    }
}
