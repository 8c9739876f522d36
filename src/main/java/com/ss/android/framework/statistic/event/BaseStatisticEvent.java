package com.ss.android.framework.statistic.event;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event the app reports; its name is the tag, its fields (under their SerializedName keys) the values.
 */
public abstract class BaseStatisticEvent extends StatEvent {
    public abstract String getTagName();

    private final transient Map<String, Object> mParamsV3 = new LinkedHashMap<>();

    /** Adds params sent with the event besides its fields. */
    public void combineMapV3(Map<String, ?> params) {
        if (params != null) {
            mParamsV3.putAll(params);
        }
    }

    public void combineJsonObjectV3(JSONObject params) {
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mParamsV3.put(key, params.opt(key));
            }
        }
    }

    /** Adds the fields of a JSON object text; text that is no JSON object adds nothing. */
    public void combineJsonObjectV3(String json) {
        try {
            combineJsonObjectV3(new JSONObject(json));
        } catch (org.json.JSONException | NullPointerException e) {
            // nothing to add
        }
    }

    /** The event's fields and its combined params as one JSON object. */
    public JsonElement toJsonTree(Gson gson) {
        // Gson leaves anonymous classes out (null); such an event (toV3...) is its combined params
        JsonElement tree = getClass().isAnonymousClass() ? new com.google.gson.JsonObject() : gson.toJsonTree(this);
        for (Map.Entry<String, Object> e : mParamsV3.entrySet()) {
            Object v = e.getValue();
            tree.getAsJsonObject().add(e.getKey(), v instanceof JSONObject || v instanceof JSONArray
                    ? JsonParser.parseString(v.toString()) : gson.toJsonTree(v));
        }
        return tree;
    }
}
