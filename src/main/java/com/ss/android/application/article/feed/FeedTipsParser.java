package com.ss.android.application.article.feed;

import org.json.JSONObject;

/**
 * The "tips" object of a feed response: a message the list shows above its cells, and where a tap
 * on it leads.
 */
public class FeedTipsParser {
    public String type;
    public String displayInfo;
    public long displayDuration;
    public String openUrl;

    /** Null for a null object. */
    public static FeedTipsParser parse(JSONObject tips) {
        if (tips == null) {
            return null;
        }
        FeedTipsParser parser = new FeedTipsParser();
        parser.type = tips.optString("type");
        parser.displayInfo = tips.optString("display_info");
        parser.displayDuration = tips.optLong("display_duration");
        parser.openUrl = tips.optString("open_url");
        return parser;
    }
}
