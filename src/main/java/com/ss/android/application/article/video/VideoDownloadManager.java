/*
 * Runs each startDownload on one background thread, so downloads queue in call order. Each streams
 * the HTTP body into a .tmp file in the share folder, renames it to the key on success and deletes
 * it on any failure. The listeners are plain fields the worker reads as it goes, so a listener set
 * later applies to downloads already queued or running. Both outcomes log a download result event
 * with the network type.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.social.SocialFileUtils;
import com.ss.android.buzz.event.Events;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.videoCore.VideoCoreModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a video file into the share folder under its key, one download at a time, posting
 * progress and failures on the EventBus and logging the result.
 */
public class VideoDownloadManager {
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread, so a second download waits until the first finishes or fails.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ReportListener reportListener;
    private DownloadState downloadListener;

    /** Told of the bytes written so far of each download. */
    public interface DownloadState {
        void onProgress(String key, int progress, int total);
    }

    public VideoDownloadManager(Context context) {
        // Only the application context is kept, so the manager holds no Activity.
        this.context = context.getApplicationContext();
    }

    /** Told of each download as it starts: its key and URL. */
    public void setVideoReportListener(ReportListener listener) {
        reportListener = listener;
    }

    public void setDownloadListener(DownloadState listener) {
        downloadListener = listener;
    }

    public void startDownload(final String key, final String url, final VideoCoreModel.Position position,
                              final EventParamHelper statCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (reportListener != null) {
                    reportListener.onReport(key, url);
                }
                File dir = SocialFileUtils.getShareDir(context, true);
                // Written under a temporary name so a partial file never sits under the final key.
                File temp = new File(dir, key + ".tmp");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx response goes through the same failure path as a network
                        // error.
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; then progress is never
                    // below total, so no progress events are posted, only the final one.
                    int total = (int) response.body().contentLength();
                    int progress = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            progress += n;
                            if (downloadListener != null) {
                                downloadListener.onProgress(key, progress, total);
                            }
                            // The chunk that reaches total posts no event. If every read fills the
                            // buffer, a 20000-byte body posts (8192, 20000) and (16384, 20000),
                            // then (20000, 20000) after the rename.
                            if (progress < total) {
                                EventBus.getDefault().post(new VideoDownloadUtils.VideoDownloadProgressEvent(key, progress, total));
                            }
                        }
                    }
                    // renameTo reports failure by returning false, so it is turned into an
                    // exception and handled as a failed download.
                    if (!temp.renameTo(new File(dir, key))) {
                        throw new java.io.IOException("cannot save " + key);
                    }
                    log(statCallback, "success");
                    EventBus.getDefault().post(new VideoDownloadUtils.VideoDownloadProgressEvent(key, progress, progress));
                } catch (Exception e) {
                    // Catches runtime failures as well, removing the partial file and posting the
                    // exception with the caller's position.
                    temp.delete();
                    log(statCallback, "fail");
                    EventBus.getDefault().post(new VideoDownloadUtils.VideoDownloadExceptionEvent(key, position, e));
                }
            }
        });
    }

    private void log(EventParamHelper statCallback, String result) {
        Events.RtDownloadResult event = new Events.RtDownloadResult(
                statCallback != null ? statCallback : new EventParamHelper(getClass().getName()));
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        data.put("network", NetworkUtils.getNetworkAccessType(context));
        event.combineMapV3(data);
        StatisticManager.onEvent(context, event);
    }
}
