package com.ss.android.utils.app;

import java.util.LinkedHashMap;
import java.util.Map;

/** Map conversions for request parameters. */
public final class MapUtils {
    private MapUtils() {
    }

    /** The parameters as query text: each value by String.valueOf, null values left out; null gives an empty map. */
    public static Map<String, String> toQueryMap(Map<String, ?> params) {
        Map<String, String> query = new LinkedHashMap<>();
        if (params == null) {
            return query;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                query.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return query;
    }
}
