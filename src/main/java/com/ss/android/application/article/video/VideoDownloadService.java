/*
 * Hands bound clients the download manager through the binder and forwards the download utilities'
 * progress and exception events as the videoCore event types. The manager is created in onCreate,
 * and events are listened for between onCreate and onDestroy.
 */
package com.ss.android.application.article.video;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.videoCore.event.DownloadExceptionEvent;
import com.ss.android.videoCore.event.DownloadUpdateProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps video downloads running for the screens bound to it; its binder hands them the
 * VideoDownloadManager, and the downloads' progress and failures are passed on to them.
 */
public class VideoDownloadService extends Service {
    private VideoDownloadManager downloadManager;
    private final DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public VideoDownloadManager getDownloadManager() {
            // Returns the field as it stands now, so it is null if called before onCreate has run.
            return downloadManager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = new VideoDownloadManager(this);
        // Registration follows the manager's creation, so events arrive only once a manager
        // exists. onDestroy unregisters before super so the default bus drops its reference to
        // this service.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivers on the main thread whatever thread posted the event; key, progress and total
     * are copied unchanged into the new event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadVideoProgress(VideoDownloadUtils.VideoDownloadProgressEvent event) {
        EventBus.getDefault().post(new DownloadUpdateProgressEvent(event.key, event.progress, event.total));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadException(VideoDownloadUtils.VideoDownloadExceptionEvent event) {
        // The failing item's key and position are passed through as they are.
        EventBus.getDefault().post(new DownloadExceptionEvent(event.key, event.position));
    }
}
