// Stands in for the vendor ad SDK's ad description (no registry serves the SDK): the ad's common
// data, its id, log extra, the URLs pinged when it is shown, its slot (position id) and the
// placements that may fill it.
package com.bytedance.ad.symphony.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {
    public String id;
    public String logExtra;
    private final List<String> trackUrls = new ArrayList<>();
    private String positionId = "";
    private final List<String> placements = new ArrayList<>();

    public static AdInfo fromJson(JSONObject commonData) {
        AdInfo info = new AdInfo();
        info.id = commonData.optString("ad_id");
        JSONObject logExtra = commonData.optJSONObject("log_extra");
        info.logExtra = logExtra == null ? "" : logExtra.toString();
        JSONArray urls = commonData.optJSONArray("track_url_list");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            info.trackUrls.add(urls.optString(i));
        }
        info.positionId = commonData.optString("position_id");
        JSONArray placements = commonData.optJSONArray("placements");
        for (int i = 0; placements != null && i < placements.length(); i++) {
            info.placements.add(placements.optString(i));
        }
        return info;
    }

    public List<String> getTrackUrls() {
        return trackUrls;
    }

    public String getPositionId() {
        return positionId;
    }

    public List<String> getPlacements() {
        return placements;
    }
}
