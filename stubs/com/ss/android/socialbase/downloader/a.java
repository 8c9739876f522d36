// Stands in for the downloader SDK's cache of downloads by id, kept in the SharedPreferences file
// the app names at init, so finished downloads are found again after a restart.
package com.ss.android.socialbase.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public final class a {
    private static final a INSTANCE = new a();
    private volatile SharedPreferences prefs;

    public static a c() {
        return INSTANCE;
    }

    public void init(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public DownloadInfo c(int id) {
        SharedPreferences p = prefs;
        String json = p != null ? p.getString(String.valueOf(id), null) : null;
        try {
            return json != null ? DownloadInfo.fromJson(new JSONObject(json)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void put(DownloadInfo info) {
        SharedPreferences p = prefs;
        if (p != null) {
            try {
                p.edit().putString(String.valueOf(info.d()), info.toJson().toString()).apply();
            } catch (Exception ignored) {
                // not kept: the next run downloads again
            }
        }
    }
}
