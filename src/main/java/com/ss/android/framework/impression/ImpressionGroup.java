/*
 * ImpressionAdapter calls start and end as rows come and go, and pack drains everything recorded,
 * with group-level key name, list type and extra. Each method is synchronized on the group, so
 * start, end and pack never overlap.
 */
package com.ss.android.framework.impression;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The impressions of one list (a category's feed): for each item key, when it came on screen and how
 * long it has been shown in all.
 */
public class ImpressionGroup {
    private final String keyName;
    private final int listType;
    private final JSONObject extra;
    /**
     * Per key, {start time in ms, or 0 when not running; total ms shown so far}.
     */
    private final Map<String, long[]> records = new LinkedHashMap<>();
    /**
     * The extras given at the key's latest start.
     */
    private final Map<String, JSONObject> extras = new LinkedHashMap<>();

    public ImpressionGroup(String keyName, int listType, JSONObject extra) {
        this.keyName = keyName;
        this.listType = listType;
        this.extra = extra;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getListType() {
        return listType;
    }

    public synchronized void start(ImpressionItem item) {
        String key = item.getImpressionKey();
        // Items without a key are not recorded.
        if (key == null) {
            return;
        }
        long[] r = records.get(key);
        if (r == null) {
            r = new long[]{0, 0};
            records.put(key, r);
        }
        // A second start while running keeps the first time: start at 1000, start again at 1500,
        // and r[0] stays 1000.
        if (r[0] == 0) {
            r[0] = System.currentTimeMillis();
        }
        // Each start replaces the key's extras.
        extras.put(key, item.getImpressionExtras());
    }

    public synchronized void end(ImpressionItem item) {
        long[] r = item.getImpressionKey() == null ? null : records.get(item.getImpressionKey());
        if (r != null && r[0] > 0) {
            // Start at 1000 and end at 4000 add 3000 to the total and stop the timer, so a second
            // end adds nothing.
            r[1] += System.currentTimeMillis() - r[0];
            r[0] = 0;
        }
    }

    /** Ends every running impression and hands back all records as JSON, leaving the group empty. */
    public synchronized JSONObject pack() {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        try {
            for (Map.Entry<String, long[]> e : records.entrySet()) {
                long[] r = e.getValue();
                JSONObject extra = extras.get(e.getKey());
                // A running impression counts up to now: total 3000 plus a run started 500 ms ago
                // gives 3500.
                list.put(new JSONObject().put("id", e.getKey())
                        .put("duration", r[1] + (r[0] > 0 ? now - r[0] : 0))
                        .put("extra", extra == null ? new JSONObject() : extra));
            }
            // Clearing happens only after the whole list is built.
            records.clear();
            extras.clear();
            return new JSONObject().put("key_name", keyName).put("list_type", listType)
                    .put("extra", extra).put("impression", list);
        } catch (JSONException e) {
            // On a JSON error the group returns an empty object and keeps its records.
            return new JSONObject();
        }
    }
}
