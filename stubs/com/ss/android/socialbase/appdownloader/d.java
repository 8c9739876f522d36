// Stands in for the app-downloader SDK's download task: url, file name, mime type, folder and
// listener (the other switches are kept but change nothing here).
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import java.util.List;

public class d {
    final Context context;
    final String url;
    String name;
    String mimeType;
    String savePath;
    com.ss.android.socialbase.downloader.b.b_2 listener;

    public d(Context context, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
    }

    public d a(boolean showNotification) {
        return this;
    }

    public d b(boolean notificationClickable) {
        return this;
    }

    public d c(String extra) {
        return this;
    }

    public d a(String name) {
        this.name = name;
        return this;
    }

    public d d(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public d a(List<?> headers) {
        return this;
    }

    public d d(boolean needWifi) {
        return this;
    }

    public d a(com.ss.android.socialbase.downloader.b.b_2 listener) {
        this.listener = listener;
        return this;
    }

    public d e(boolean autoInstall) {
        return this;
    }

    public d c(boolean onlyWifi) {
        return this;
    }

    public d b(String savePath) {
        this.savePath = savePath;
        return this;
    }
}
