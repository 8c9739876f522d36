// Stands in for the downloader SDK's record of one download: id, url, folder, file name, status
// (-3 done, -1 failed, 2 running) and bytes.
package com.ss.android.socialbase.downloader.model;

import org.json.JSONObject;

import java.io.File;

public class DownloadInfo {
    public static final int STATUS_SUCCESS = -3;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_RUNNING = 2;

    final int id;
    final String url;
    final String savePath;
    final String name;
    volatile int status;
    volatile long curBytes;
    volatile long totalBytes;

    public DownloadInfo(int id, String url, String savePath, String name) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
    }

    public int d() {
        return id;
    }

    public String g() {
        return url;
    }

    public String h() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    /** The downloaded file's path. */
    public String k() {
        return new File(savePath, name).getAbsolutePath();
    }

    public int n() {
        return status;
    }

    public long G() {
        return curBytes;
    }

    public long I() {
        return totalBytes;
    }

    public void update(int status, long curBytes, long totalBytes) {
        this.status = status;
        this.curBytes = curBytes;
        this.totalBytes = totalBytes;
    }

    public JSONObject toJson() throws Exception {
        return new JSONObject().put("id", id).put("url", url).put("path", savePath).put("name", name)
                .put("status", status).put("total", totalBytes);
    }

    public static DownloadInfo fromJson(JSONObject o) {
        DownloadInfo info = new DownloadInfo(o.optInt("id"), o.optString("url"), o.optString("path"), o.optString("name"));
        info.update(o.optInt("status"), o.optLong("total"), o.optLong("total"));
        return info;
    }
}
