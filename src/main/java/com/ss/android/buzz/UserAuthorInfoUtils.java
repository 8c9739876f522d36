/*
 * Turns an author-verification JSON string into a UserAuthorInfo using the app's shared Gson.
 */
package com.ss.android.buzz;

import com.ss.android.utils.GsonProvider;

public final class UserAuthorInfoUtils {
    private UserAuthorInfoUtils() {
    }

    /** Null when the JSON is empty or malformed. */
    public static UserAuthorInfo parseAuthorInfo(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Gson's parse errors are runtime exceptions, so malformed input yields null instead of
        // throwing.
        try {
            return GsonProvider.getGson().fromJson(json, UserAuthorInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
