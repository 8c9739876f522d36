/*
 * The WhatsApp channel builds an ACTION_SEND intent aimed at the WhatsApp package and launches it
 * for result with request code 333. It turns that result into listener callbacks and closes the
 * proxy activity. doShare picks the MIME type and content flags, may shorten the link, and hands
 * off to shareWithIntent. shareWithIntent writes the share text and checks that something can
 * handle the intent. It then either launches right away or, for media shares, requests permission
 * first. Most launches go through a Handler owned by this object, so launches from callbacks are
 * posted to that handler's queue.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.application.article.share.delegate.ShareResultCallback;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareContent;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.uilib.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class WhatsAppShare extends ShareChannel implements ShareResultCallback {
    public static final String TAG = "ac";

    /**
     * Probes for any activity in the WhatsApp package that accepts an image send. Any exception
     * from the package manager counts as not installed.
     */
    public static boolean isWhatsAppInstalled(Context context) {
        boolean isInstalled = false;
        try {
            final PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.setType("image/*");
            if (pm.resolveActivity(intent, 0) != null) {
                isInstalled = true;
            }
        } catch (Throwable throwable) {

        }
        return isInstalled;
    }

    /**
     * Held weakly so the channel does not keep the proxy activity alive; handler launches and
     * finishActivity do nothing once it has been collected.
     */
    protected WeakReference<Activity> activityRef;

    @Override
    public void prepareShare(Context context, ShareContent shareContent, IShareSummary model) {
    }

    @Override
    public boolean doShare(final Activity activity, final IShareSummary summary, final
    ShareListener
            listener) {
        // Mode 2 sends only the prepared image URI, skipping the share text, link shortening and
        // the permission step. A launch failure returns false so the proxy closes.
        if (summary.getShareMode() == 2) {
            if (listener != null) {
                listener.onShareStart(summary);
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            i.setPackage("com.whatsapp");
            i.putExtra(Intent.EXTRA_STREAM, summary.getImageUri());

            try {
                activity.startActivityForResult(i, 333);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        pending = false;
        activityRef = new WeakReference<Activity>(activity);
        shareTitle = summary.getShareTitle();
        shareLink = summary.getShareLink();

        String type;
        // Video content is sent as video only when ShareDelegate can handle it. Otherwise, an
        // image URL other than the NO_IMAGE_URL marker is sent as an image if image sharing is
        // enabled. Everything else falls back to text.
        if (summary.isVideoContent()) {
            type = isVideoSummary(summary) ? "video/*" : "text/*";
        } else if (!TextUtils.equals(summary.getImageUrl(), "NO_IMAGE_URL")) {
            type = ShareDelegate.getInstance().isImageShareEnabled() ? "image/*" : "text/*";
        } else {
            type = "text/*";
        }

        // Content type 1 marks a text share, and 0 marks an image share or a video that is
        // handled.
        if (!type.equals("video/*")) {
            summary.setContentType(type.equals("text/*") ? 1 : 0);
        } else if (isVideoSummary(summary)) {
            summary.setContentType(0);
        } else {
            summary.setContentType(1);
        }

        if (shouldAddWatermark(summary)) {
            summary.setWatermarkFlag(1);
        }

        Intent intent = createShareIntent(summary);
        intent.setType(type);
        final String shareType = type;

        // A true value here sends shareWithIntent down the permission path instead of launching at
        // once.
        final boolean appendLink = isMediaShare(summary);
        // With no shortened base URL from ShareDelegate, the share goes ahead at once with no
        // short link. Otherwise it is shortened asynchronously and doShare returns true to keep
        // the proxy open.
        if (TextUtils.isEmpty(ShareDelegate.getInstance().shortenUrl(summary.getShareUrl()))) {
            return shareWithIntent(activity, summary, intent, listener, appendLink, shareType,
                    null);
        }

        // For example, a base of "B" and link params of "p=1" give "B?p=1". trim removes
        // surrounding whitespace before the link is shortened.
        String longLink = ShareDelegate.getInstance().shortenUrl(summary.getShareUrl()) + "?" + summary.getLinkParams();

        shortenLink(activity,
                longLink.trim(),
                new ShareChannel.ShortenCallback() {
                    @Override
                    public void onSuccess(String shortLink) {
                        // Both outcomes continue the share; on failure buildShareText simply gets
                        // no short link to work with.
                        shareWithIntent(activity, summary, intent, listener, appendLink, shareType,
                                shortLink);
                    }

                    @Override
                    public void onFailure() {
                        shareWithIntent(activity, summary, intent, listener, appendLink, shareType,
                                null);
                    }
                });
        return true;
    }

    protected boolean isMediaShare(IShareSummary summary) {
        return (summary.isVideoContent() && isVideoSummary(summary)) || (!TextUtils.equals(summary.getImageUrl(),
                "NO_IMAGE_URL") &&
                ShareDelegate.getInstance().isImageShareEnabled());
    }

    protected Intent createShareIntent(IShareSummary summary) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setPackage("com.whatsapp");
        return i;
    }

    /**
     * Returns false only when no activity resolves the intent, after first reporting
     * APP_NOT_INSTALL to the listener. For media shares it returns true before the user answers
     * the permission request.
     */
    public boolean shareWithIntent(final Activity activity, final IShareSummary summary, final
                                   Intent intent, final ShareListener listener, final boolean
                                           appendLink,
                                   final String shareType, String shortLink) {
        String shareText = buildShareText(activity, summary, shortLink);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        summary.setShareText(shareText);
        // The title link is set even when shortLink is null.
        summary.setTitleLink(shortLink);

        if (getShareUri(summary) != null) {
            intent.setData(getShareUri(summary));
        }

        // For a handled video this method does not fire the start callback.
        if (listener != null && !isVideoSummary(summary)) {
            listener.onShareStart(summary);
        }

        final PackageManager manager = activity.getPackageManager();
        List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            if (appendLink) {
                PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Image shares give the image URL to ShareDelegate.shareWithCallback,
                        // which reports back through onShareCallback.
                        if (shareType.equals("image/*")) {
                            String longLink = summary.getImageUrl();
                            dispatchShare(intent, longLink, activity, summary, listener);
                        }
                        if (shareType.equals("video/*")) {
                            // A handled video goes to the base share with this object as the
                            // result callback. An unhandled video is retyped as text and launched
                            // through the handler.
                            if (isVideoSummary(summary)) {
                                share(intent, summary, activity, summary.shouldAppendLink(), listener,
                                        WhatsAppShare.this);
                            } else {
                                intent.setType("text/*");
                                onPrepareIntent(intent);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        // Denying permission ends the share by closing the proxy, without telling
                        // the listener.
                        if(activity != null) {
                            activity.finish();
                        }
                    }
                }, new int[]{5});
                return true;
            }
            // Text shares are queued on the handler, so the launch happens when that message runs,
            // not inside this call.
            onPrepareIntent(intent);
            return true;
        } else {
            if (listener != null) {
                listener.onShareFailed(summary, new ShareException(summary.getShareType(), ShareException
                        .APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }
    }

    /**
     * Also stores the result in the inherited shareText field. Mode 3 replaces the ShareDelegate
     * text with the summary's plain text. If the result is empty, the fallback is "[<more video
     * string>] <share URL>".
     */
    protected String buildShareText(Activity activity, IShareSummary summary, String shortLink) {
        shareText = ShareDelegate.getInstance().buildShareText(activity, summary,
                shortLink);

        if (summary.getShareMode() == 3) {
            shareText = summary.getPlainText();
        }

        if (TextUtils.isEmpty(shareText)) {
            shareText = "[" + activity.getResources().getString(R.string.share_has_more_video)
                    + "] " + summary.getShareUrl();
        }
        return shareText;
    }

    protected boolean isVideoSummary(IShareSummary summary) {
        return ShareDelegate.getInstance().canHandleShare(summary);
    }

    protected Uri getShareUri(IShareSummary summary) {
        return null;
    }

    /**
     * Whether we can add watermark or not;
     *
     * @param summary The share summary.
     * @return true if we can add watermark.
     */
    private boolean shouldAddWatermark(IShareSummary summary) {
        return ShareDelegate.getInstance().isShareSupported(summary);
    }

    /**
     * Every launch uses request code 333 so that handleActivityResult recognises it.
     * onPrepareIntentWithCode's code is carried in msg.what but does not change the launch. A
     * launch failure finishes the proxy.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Activity activity = activityRef.get();
            Object o = msg.obj;
            if (activity != null && o instanceof Intent) {
                try {
                    activity.startActivityForResult((Intent) o, 333);
                } catch (Exception e) {
                    e.printStackTrace();
                    finishActivity();
                }

            }
            return false;
        }
    });

    @Override
    public void onPrepareIntent(Intent intent) {
        Message msg = handler.obtainMessage();
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public void onPrepareIntentWithCode(Intent intent, int code) {
        Message msg = handler.obtainMessage();
        msg.obj = intent;
        msg.what = code;
        handler.sendMessage(msg);
    }

    @Override
    public void handleActivityResult(Activity activity, IShareSummary summary, ShareListener
            callback, int requestCode, int resultCode, Intent data) {
        // Only request code 333 is handled. RESULT_OK maps to success, RESULT_CANCELED to cancel
        // and any other code to an UNEXPECTED_RESULT failure. The proxy finishes even when there
        // is no callback.
        switch (requestCode) {
            case 333: //share
                if (callback != null) {
                    if (Activity.RESULT_OK == resultCode) {
                        callback.onShareSuccess(summary);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onShareCancel(summary);
                    } else {
                        callback.onShareFailed(summary, new ShareException(summary.getShareType(), ShareException
                                .UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
                    }
                }
                activity.finish();
                break;
        }
    }

    void dispatchShare(Intent intent, String longLink, Activity activity, IShareSummary summary,
                       ShareListener listener) {
        // This object is passed twice: once as the channel, and once as the ShareResultCallback
        // that receives onShareCallback.
        ShareDelegate.getInstance().shareWithCallback(this, intent, longLink, activity, summary,
                this, listener);
    }

    @Override
    public void onShareCallback(boolean success, Intent intent, String url) {
        // On success the intent is launched through the handler. On failure ShareDelegate is told
        // the url, a wait toast is shown and the proxy closes.
        if (success) {
            Message msg = handler.obtainMessage();
            msg.obj = intent;
            handler.sendMessage(msg);
        } else {
            ShareDelegate.getInstance().notifyShareChannel(url);
            ToastUtils.show(R.string.buzz_share_wait_tips, Toast.LENGTH_SHORT);
            finishActivity();
        }
    }

    void finishActivity() {
        Activity activity = activityRef.get();
        if(activity != null) {
            activity.finish();
        }
    }

    @Override
    protected String getChannelPackage() {
        // isChannelAvailable uses this name to decide whether startShare shortens the link.
        return "whatsapp";
    }
}
