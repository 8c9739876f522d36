package com.ss.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The object as Gson writes it. */
    public static JSONObject toJsonObject(Object o) throws JSONException {
        return new JSONObject(GsonProvider.getGson().toJson(o));
    }
}
