/* Stand-in for the vendor's image uploader SDK (com.ss.ttuploader): uploads each file to the upload
 * host's /upload/image on a thread of its own and tells its listener each file's uri. */
package com.ss.ttuploader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class TTImageUploader {
    private String imageDomain;
    private String cookie;
    private String authorization;
    private String[] paths = new String[0];
    private int retries = 1;
    private int timeoutSec = 40;
    private TTImageUploaderListener listener;
    private volatile boolean stopped;

    public void setFileUploadDomain(String domain) {
    }

    public void setImageUploadDomain(String domain) {
        imageDomain = domain;
    }

    public void setUserKey(String key) {
    }

    public void setListener(TTImageUploaderListener listener) {
        this.listener = listener;
    }

    public void setUploadCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setFilePath(int count, String[] paths) {
        this.paths = paths;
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
        new Thread(this::run, "tt-image-upload").start();
    }

    private void run() {
        for (int i = 0; i < paths.length && !stopped; i++) {
            JSONObject resp = null;
            for (int attempt = 0; attempt < retries && resp == null && !stopped; attempt++) {
                try {
                    resp = UploadClient.post(imageDomain + "/upload/image", new File(paths[i]), cookie, authorization, timeoutSec);
                } catch (IOException e) {
                    UploadEventManager.instance.add(true, "image " + i + ": " + e.getMessage());
                }
            }
            if (stopped) return;
            if (resp == null) {
                listener.onNotify(4, -1, new TTImageInfo(i, 0, null));
                return;
            }
            TTImageInfo done = new TTImageInfo(i, 100, resp.optString("uri"));
            listener.onNotify(1, 0, done);
            listener.onNotify(3, 0, done);
        }
        if (!stopped) listener.onNotify(0, 0, null);
    }

    public void stop() {
        stopped = true;
    }

    public void close() {
        stopped = true;
    }
}
