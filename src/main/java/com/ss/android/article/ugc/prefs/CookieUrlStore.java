package com.ss.android.article.ugc.prefs;

import android.content.Context;

import com.ss.android.framework.finder.ApiPaths;

/** The URL whose cookies sign the app's uploads and sessions: the API host. */
public final class CookieUrlStore {
    private CookieUrlStore() {
    }

    public static String getUrl(Context context) {
        return ApiPaths.API_HOST;
    }
}
