/*
 * Routes each share request to one of two paths: a plain text share, or a video that is downloaded
 * first and then handed to the channel as a file. The download path runs in steps that do not
 * happen at once: bind the download service, start the download, receive progress events on the
 * main thread, then share the finished file. The fields carry the current share's intent, channel,
 * callbacks and key across those steps. onShareSettled(1) must register the handler before the
 * download starts, or the progress events never reach it and the dialog never closes on its own.
 */
package com.ss.android.application.social.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.ss.android.application.article.share.ShareChannel;
import com.ss.android.application.article.share.VideoDownloadProgressDialog;
import com.ss.android.application.article.share.delegate.ShareEventHandler;
import com.ss.android.application.article.share.delegate.ShareResultCallback;
import com.ss.android.application.article.share.detail.VideoShareUtils;
import com.ss.android.application.article.video.VideoDownloadManager;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.download.VideoDownloadHelper;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.article.whatshot.R;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareCallback;
import com.ss.android.share.ShareException;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.videoCore.VideoCoreModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * The share handler of release builds (ShareInitializer). A video the summary can share directly
 * is downloaded first, with its progress in a VideoDownloadProgressDialog, and handed to the channel
 * as a file; anything else is shared as text. Download progress arrives through EventBus only
 * between onShareSettled(1) and onShareSettled(2).
 */
public class SocialDownloadSubscriber implements ShareEventHandler {
    /**
     * Each share call overwrites these fields, so one instance follows only the latest share.
     */
    private ShareChannel shareChannel;
    private Intent shareIntent;
    private IShareSummary pendingSummary;
    private ShareCallback shareCallback;
    /**
     * Held weakly, so a download still running does not keep a closed activity or its dialog in
     * memory.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<VideoDownloadProgressDialog> downloadDialogRef;
    /**
     * Obtained on the first service connection and reused, so later downloads start without
     * binding again.
     */
    private VideoDownloadManager downloadManager;
    private String downloadKey = "";
    private String downloadUrl = "";
    /**
     * shareStarted and downloadFinished together mean a download is in progress; hasPendingShare
     * and the dialog's dismiss listener both read them.
     */
    private boolean shareStarted;
    private boolean downloadFinished;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // The download starts once the service is bound, so downloadKey, downloadUrl and
        // shareChannel are set before binding.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // With a binder of any other type the manager stays as it was, and startDownload does
            // nothing while it is null.
            if (service instanceof VideoDownloadService.DownloadBinder) {
                downloadManager = ((VideoDownloadService.DownloadBinder) service).getDownloadManager();
            }
            startDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public boolean canHandleShare(IShareSummary summary) {
        // Only summaries that can share a video directly take the download path in
        // shareToPlatform.
        return summary != null && summary.canShareVideoDirectly();
    }

    /** A share started here stays pending until its download finished or failed. */
    @Override
    public boolean hasPendingShare() {
        // Stays false before any share, and again once a download path sets downloadFinished on
        // any of its exits.
        return shareStarted && !downloadFinished;
    }

    @Override
    public boolean isShareSupported(IShareSummary summary) {
        return summary != null;
    }

    @Override
    public void notifyShareChannel(String shareChannel) {
    }

    @Override
    public void shareToPlatform(Intent intent, IShareSummary summary, Activity activity, boolean isFromDetailPage,
            ShareCallback callback, ShareResultCallback resultCallback, ShareChannel channel) {
        // Nothing happens, and no callback is told, when an argument is missing or the activity is
        // finishing.
        if (intent == null || summary == null || activity == null || activity.isFinishing() || channel == null) {
            return;
        }
        this.shareIntent = intent;
        this.shareChannel = channel;
        this.shareCallback = callback;
        this.activityRef = new WeakReference<>(activity);
        // Summaries without a direct video share go out as text right away, without a dialog or a
        // download.
        if (!canHandleShare(summary)) {
            shareText(intent, summary, channel);
            return;
        }
        // The dialog and the service binding belong on the main thread.
        activity.runOnUiThread(() -> downloadVideo(summary, activity));
    }

    /** The summary is shared through the channel as it is, and the result goes to resultCallback. */
    @Override
    public void shareWithCallback(ShareResultCallback resultCallback, Intent intent, String shareToken,
            Activity activity, IShareSummary summary, ShareChannel channel, ShareCallback callback) {
        this.shareIntent = intent;
        this.shareChannel = channel;
        this.shareCallback = callback;
        // The fields above are replaced before this check, so a refused call still overwrites the
        // previous share's state.
        if (activity == null || activity.isFinishing() || intent == null || channel == null) {
            if (resultCallback != null) {
                resultCallback.onShareCallback(false, intent, "social: activity is finishing");
            }
            return;
        }
        if (callback != null && summary != null) {
            callback.onShareStart(summary);
        }
        // The intent is passed on unchanged: unlike shareText and shareVideo, no type is set here.
        channel.onPrepareIntent(intent);
        if (resultCallback != null) {
            resultCallback.onShareCallback(true, intent, "social: shared");
        }
    }

    /** Type 1 registers for the download events and type 2 unregisters. */
    @Override
    public void onShareSettled(int type) {
        // The isRegistered guards let either type be sent more than once safely; any type other
        // than 1 or 2 does nothing.
        EventBus bus = EventBus.getDefault();
        if (type == 1) {
            if (!bus.isRegistered(this)) {
                bus.register(this);
            }
        } else if (type == 2) {
            if (bus.isRegistered(this)) {
                bus.unregister(this);
            }
        }
    }

    private void shareText(Intent intent, IShareSummary summary, ShareChannel channel) {
        // Mode 1 marks a text share; downloadVideo sets mode 0 for a video share.
        summary.setShareMode(1);
        if (shareCallback != null) {
            shareCallback.onShareStart(summary);
        }
        intent.setType("text/*");
        channel.onPrepareIntent(intent);
    }

    private void downloadVideo(final IShareSummary summary, final Activity activity) {
        if (shareCallback != null) {
            shareCallback.onShareStart(summary);
        }
        summary.setShareMode(0);
        pendingSummary = summary;
        // A null video id is treated as an empty string, and the file name built from it is the
        // key that progress events are matched against.
        downloadKey = VideoShareUtils.getVideoFileName(summary.getVideoId() == null ? "" : summary.getVideoId());
        downloadUrl = summary.getShareDownloadUrl();
        // Resets the pair, so this share counts as pending until one of the exits below sets
        // downloadFinished.
        shareStarted = true;
        downloadFinished = false;

        // A file already on disk is shared at once.
        if (VideoShareUtils.isVideoDownloaded(downloadKey, activity)) {
            Uri videoUri = VideoShareUtils.getVideoUri(downloadKey);
            if (videoUri != null) {
                downloadFinished = true;
                shareVideo(videoUri);
                return;
            }
        }
        // Without a download URL the share ends: the failure goes to the callback, a toast is
        // shown and the activity closes.
        if (StringUtils.isEmpty(downloadUrl)) {
            downloadFinished = true;
            if (shareCallback != null) {
                shareCallback.onShareFailed(summary, new ShareException(summary.getChannel(),
                        ShareException.NO_VIDEO_SHARE_DOWNLOAD_URL, "don't have share video download url"));
            }
            ToastUtils.showToast(R.string.share_failed, Toast.LENGTH_LONG);
            activity.finish();
            return;
        }
        // Without a network the video is shared as text.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // Marked finished so this share is not pending, then sent as text without showing the
            // dialog.
            downloadFinished = true;
            shareText(shareIntent, summary, shareChannel);
            return;
        }

        // The dismiss listener also fires when a completed download closes the dialog, which is
        // why the progress handler sets downloadFinished first.
        VideoDownloadProgressDialog dialog = new VideoDownloadProgressDialog.Builder()
                .setHint(activity.getString(R.string.share_downloading_video_dialog))
                .setContext(activity)
                .setTheme(R.style.share_video_choose_dialog_theme)
                .setDismissListener(() -> {
                    // A dismissal before the download finished is the user's cancel.
                    if (shareStarted && !downloadFinished) {
                        if (shareCallback != null) {
                            shareCallback.onShareCancel(summary);
                        }
                        activity.finish();
                    }
                })
                .buildDialog();
        downloadDialogRef = new WeakReference<>(dialog);
        try {
            // If the dialog cannot be shown, the video is shared as text and no download is
            // started.
            dialog.show();
        } catch (Exception e) {
            downloadFinished = true;
            shareText(shareIntent, summary, shareChannel);
            return;
        }
        // The first download binds the service, and onServiceConnected calls startDownload; later
        // ones start straight away on the manager they already have.
        if (downloadManager == null) {
            VideoDownloadHelper.INSTANCE.bindVideoService(activity, serviceConnection);
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // Without a manager or a channel nothing starts, and the dialog stays open until it is
        // dismissed.
        if (downloadManager != null && shareChannel != null) {
            downloadManager.startDownload(downloadKey, downloadUrl, VideoCoreModel.Position.WhatsAppShare,
                    shareChannel.statCallback);
        }
    }

    private void shareVideo(Uri videoUri) {
        // A handler that has not received a share yet has no intent or channel, and returns here.
        if (shareIntent == null || shareChannel == null) {
            return;
        }
        if (pendingSummary != null) {
            pendingSummary.setVideoUri(videoUri);
        }
        // The video MIME type and the stream extra let the channel attach the file instead of
        // text.
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareChannel.onPrepareIntent(shareIntent);
    }

    /** Events of other downloads are ignored; progress equal to total is the end of this one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadUpdateProgressEvent(VideoDownloadUtils.VideoDownloadProgressEvent event) {
        // Progress of other downloads, including ones started by earlier shares with another key,
        // is ignored here.
        if (event == null || !StringUtils.equal(event.key, downloadKey)) {
            return;
        }
        VideoDownloadProgressDialog dialog = downloadDialogRef == null ? null : downloadDialogRef.get();
        if (dialog != null) {
            // The maximum is set again on every event, so the bar follows the total each event
            // reports.
            dialog.setMaxProgress(event.total);
            dialog.updateProgress(event.progress);
        }
        // For example total 100 and progress 40 only move the bar; the event with 100 of 100 goes
        // on to finish the share.
        if (event.total != event.progress) {
            return;
        }
        // Set before the dismissal, so the dismiss listener does not report a cancel.
        downloadFinished = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The file is looked up again by its key; if no URI comes back, a toast is shown and the
        // activity still held is closed.
        Uri videoUri = VideoShareUtils.getVideoUri(downloadKey);
        if (videoUri != null) {
            shareVideo(videoUri);
        } else {
            ToastUtils.showToast(R.string.share_failed, Toast.LENGTH_LONG);
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
