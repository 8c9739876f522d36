package com.ss.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The text as a JSON object, or null when it is not one. */
    public static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The string at key of the JSON text; "" when the text is no JSON object or has no such key. */
    public static String optString(String json, String key) {
        JSONObject object = json != null ? toJsonObject(json) : null;
        return object != null ? object.optString(key) : "";
    }

    public static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** The object as Gson writes it. */
    public static JSONObject toJsonObject(Object o) throws JSONException {
        return new JSONObject(GsonProvider.getGson().toJson(o));
    }

    /** Copies every field of src into target (a field already in target is replaced). */
    public static void putAll(JSONObject target, JSONObject src) throws JSONException {
        for (java.util.Iterator<String> keys = src.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, src.get(key));
        }
    }
}
