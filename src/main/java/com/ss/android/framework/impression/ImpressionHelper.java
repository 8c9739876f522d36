package com.ss.android.framework.impression;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The impression of one list item: report() sets what is recorded for it (type, category, key and
 * extras); the list's adapter starts and ends its time on screen.
 */
public class ImpressionHelper implements ImpressionItem {
    private static final Gson GSON = new Gson();

    private ImpressionAdapter adapter;
    protected int type;
    protected String category;
    protected String key;
    protected final JSONObject extras = new JSONObject();

    public void register(ImpressionAdapter adapter) {
        this.adapter = adapter;
    }

    /** Sets the item's record; a key that changes ends the old one's time on screen. */
    public void report(int type, String category, String key, String value, String name1, Object value1,
                       String name2, Object value2, Object event) {
        if (adapter != null && this.key != null && !this.key.equals(key)) {
            adapter.endImpression(this);
        }
        this.type = type;
        this.category = category;
        this.key = key;
        clearExtras();
        try {
            extras.put("type", type).put("category_name", category).put("value", value)
                    .put(name1, value1).put(name2, value2);
            if (event != null) {
                extras.put("log_extra", new JSONObject(GSON.toJson(event)));
            }
        } catch (JSONException e) {
            // the record keeps what was set
        }
    }

    private void clearExtras() {
        JSONArray names = extras.names();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            extras.remove(names.optString(i));
        }
    }

    @Override
    public String getImpressionKey() {
        return key;
    }

    @Override
    public JSONObject getImpressionExtras() {
        return extras;
    }
}
