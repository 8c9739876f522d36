// Stands in for the app-downloader SDK's app-side hooks (install prompts, notifications, the end
// of a download); the SDK calls a(info) when a download has finished.
package com.ss.android.socialbase.appdownloader.b;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface c {
    boolean a();

    boolean a(int id, boolean flag);

    void a(int id, int status, String text, String extra, String message);

    void a(int id, int status, String text, int code, long value);

    void a(Context context, String text);

    void a(DownloadInfo info);
}
