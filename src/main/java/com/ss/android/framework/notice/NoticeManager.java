/*
 * Fetches the server's notice on a pool thread and delivers the outcome on the main thread. The
 * JSON "data" object becomes a NoticeInfo, which is passed to onNoticeLoaded. Anything else leads
 * to onFailed, so each fetch calls exactly one of the two callback methods.
 */
package com.ss.android.framework.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.ThreadPools;

import org.json.JSONObject;

/**
 * The server's notice to the user (an update prompt...): fetched from /notice/get, handed to the
 * callback on the main thread when there is one.
 */
public final class NoticeManager {
    /**
     * Created lazily in the synchronized getInstance. The context argument plays no part in it.
     */
    private static NoticeManager sInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface NoticeCallback {
        /**
         * The flag is the notice's forced value.
         */
        void onNoticeLoaded(NoticeInfo info, boolean flag);

        void onFailed();
    }

    /**
     * Each field comes from the "data" key of the same name in snake case.
     */
    public static class NoticeInfo {
        public String title;
        public String content;
        public String positiveText;
        public String negativeText;
        public String downloadUrl;
        /** A forced notice can't be dismissed. */
        public boolean forced;
    }

    private NoticeManager() {
    }

    public static synchronized NoticeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NoticeManager();
        }
        return sInstance;
    }

    public void fetchNotice(NoticeCallback callback) {
        ThreadPools.execute(() -> {
            NoticeInfo info = null;
            try {
                // Any exception, whether from the network call or from parsing the body, lands in
                // the catch and is reported as a failure.
                JSONObject data = new JSONObject(NetworkClient.getInstance()
                        .get(ApiPaths.buildUrl("/api/" + ApiPaths.API_VERSION + "/notice/get"))).optJSONObject("data");
                // A data object without "title" counts as no notice. The other keys use the opt
                // getters, so a missing key gives "" or false rather than an error.
                if (data != null && data.has("title")) {
                    info = new NoticeInfo();
                    info.title = data.optString("title");
                    info.content = data.optString("content");
                    info.positiveText = data.optString("positive_text");
                    info.negativeText = data.optString("negative_text");
                    info.downloadUrl = data.optString("download_url");
                    info.forced = data.optBoolean("forced");
                }
            } catch (Exception e) {
                info = null;
            }
            // The lambda posted below can only capture an effectively final variable, hence this
            // copy.
            final NoticeInfo result = info;
            // The callback always runs on the main looper, never on the pool thread.
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onNoticeLoaded(result, result.forced);
                } else {
                    callback.onFailed();
                }
            });
        });
    }
}
