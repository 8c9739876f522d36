package com.ss.android.application.article.dislike.model;

import com.ss.android.framework.statistic.event.SelectableItem;

import org.json.JSONObject;

/** A reason the user may give for not wanting an item, from the item's "dislike_words". */
public class DislikeWord extends SelectableItem {
    public String id;
    public String word_str;

    public void parseJson(JSONObject json) {
        id = json.optString("id");
        word_str = json.optString("name");
        setSelected(json.optBoolean("is_selected"));
    }
}
