/* Stand-in for the vendor's video uploader SDK (com.ss.ttuploader): uploads the video's cover image to the
 * upload host's /upload/image and the video file to its /upload/video, naming that cover, on a thread of its
 * own and tells its listener the video id and cover. */
package com.ss.ttuploader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class TTVideoUploader {
    private String videoDomain;
    private String cookie;
    private String authorization;
    private String path;
    private float posterSec;
    private String coverPath;
    private int retries = 1;
    private int timeoutSec = 40;
    private TTVideoUploaderListener listener;
    private volatile boolean stopped;

    public void setFileUploadDomain(String domain) {
    }

    public void setVideoUploadDomain(String domain) {
        videoDomain = domain;
    }

    public void setUserKey(String key) {
    }

    public void setEnableExternDNS(int enable) {
    }

    /** The time in the video (seconds) its cover is taken at. */
    public void setPoster(float seconds) {
        posterSec = seconds;
    }

    /** The cover image (a file) that goes up with the video. */
    public void setCoverPath(String path) {
        coverPath = path;
    }

    public void setListener(TTVideoUploaderListener listener) {
        this.listener = listener;
    }

    public void setPathName(String path) {
        this.path = path;
    }

    public void setUploadCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setFileRetryCount(int count) {
        retries = Math.max(1, count);
    }

    public void setSliceReTryCount(int count) {
    }

    public void setSliceSize(int size) {
    }

    public void setSocketNum(int num) {
    }

    public void setSliceTimeout(int seconds) {
        timeoutSec = seconds;
    }

    public void setMaxFailTime(int seconds) {
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void start() {
        stopped = false;
        new Thread(this::run, "tt-video-upload").start();
    }

    private void run() {
        JSONObject resp = null;
        IOException error = null;
        for (int attempt = 0; attempt < retries && resp == null && !stopped; attempt++) {
            try {
                String cover = coverPath == null || !new File(coverPath).isFile() ? ""
                        : "&cover=" + UploadClient.post(videoDomain + "/upload/image", new File(coverPath), cookie, authorization, timeoutSec).optString("uri");
                resp = UploadClient.post(videoDomain + "/upload/video?poster=" + posterSec + cover, new File(path), cookie, authorization, timeoutSec);
            } catch (IOException e) {
                error = e;
                UploadEventManager.instance.add(false, "video: " + e.getMessage());
            }
        }
        if (stopped) return;
        TTVideoInfo info = new TTVideoInfo();
        if (resp == null) {
            info.mErrcode = -1;
            listener.onNotify(2, -1, info);
            return;
        }
        info.mProgress = 100;
        listener.onNotify(1, 100, info);
        info.mVideoId = resp.optString("vid", null);
        info.mCoverUri = resp.optString("cover_uri", null);
        info.mCoverUrl = resp.optString("cover_url", null);
        listener.onNotify(0, 0, info);
    }

    public void stop() {
        stopped = true;
    }

    public void close() {
        stopped = true;
    }
}
