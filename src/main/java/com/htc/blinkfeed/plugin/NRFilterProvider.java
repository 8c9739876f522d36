/*
 * Fetches the category list from the API and turns the categories of the page with page_id 0 into
 * an ordered id-to-name map for the launcher; network and JSON errors are thrown to the caller.
 */
package com.htc.blinkfeed.plugin;

import android.content.Context;

import com.htc.blinkfeed.provider.FilterProvider;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.NetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The launcher's filters: the categories of the app's home page, by id and name, in their order. */
public class NRFilterProvider implements FilterProvider {
    @Override
    public Map<String, String> getFilters(Context context) throws Exception {
        JSONArray pages = new JSONObject(NetworkClient.getInstance()
                .get(ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/category/list"))).getJSONArray("data");
        Map<String, String> filters = new LinkedHashMap<>();
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            // optInt yields 0 for a missing page_id, so a page without one is taken as well.
            if (page.optInt("page_id") == 0) {
                JSONArray categories = page.getJSONArray("categories");
                for (int j = 0; j < categories.length(); j++) {
                    // A repeated category id overwrites its name but keeps its first position in
                    // the map.
                    filters.put(categories.getJSONObject(j).getString("category"), categories.getJSONObject(j).getString("name"));
                }
            }
        }
        return filters;
    }
}
