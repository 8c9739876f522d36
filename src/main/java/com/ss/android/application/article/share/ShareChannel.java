/*
 * Base class for the per-channel share handlers, carrying the shared flow from link preparation to
 * the channel's own send step. startShare asks tryApplyCachedLink whether the share URL still
 * needs shortening. If it does not, the subclass's doShare runs at once. Otherwise a short link is
 * requested through ShareDelegate, cached in ShareProxyActivity.linkCache, stored on the summary,
 * and only then is doShare called. Subclasses supply doShare, prepareShare and
 * handleActivityResult, and may override the intent hooks, the channel package and the way a short
 * link is applied. Along the way the summary is changed in place.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.service.locator.ServiceLocator;
import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.application.article.share.delegate.ShareResultCallback;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareContent;
import com.ss.android.share.ShareListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for these channels, like FB, TWITTER, WHATSAPP, etc.
 */
public abstract class ShareChannel {
    /**
     * Public state that subclasses write while sharing; WhatsAppShare resets pending and records
     * the title and link in doShare.
     */
    public boolean pending;
    public String shareTitle;
    public String shareLink;

    /**
     * for content.
     */
    public String shareText;

    public EventParamHelper statCallback;
    String channelSystem = "system";
    String channelLine = "line";
    String channelFacebook = "facebook";
    String channelTwitter = "twitter";
    String channelMessenger = "messenger";
    String channelWhatsapp = "whatsapp";
    String channelMessage = "message";
    String channelEmail = "email";

    public void share(Intent intent, IShareSummary clickShare, Activity activity, boolean
            appendLink, ShareListener listener, ShareResultCallback callback) {
        ShareDelegate.getInstance().shareToPlatform(intent, clickShare, activity, appendLink,
                listener, callback, this);
    }

    /**
     * A channel accepts a summary only when the summary does not ask for the link to be appended;
     * for example, shouldAppendLink returning true gives false.
     */
    public boolean canShare(IShareSummary summary) {
        if (!summary.shouldAppendLink()) {
            return true;
        }
        return false;
    }

    abstract void handleActivityResult(Activity activity, IShareSummary summary, ShareListener
            callback, int requestCode, int resultCode, Intent data);

    public abstract void prepareShare(Context context, ShareContent shareContent, IShareSummary
            model);

    public void onPrepareIntent(Intent intent) {
    }

    public void onPrepareIntentWithCode(Intent intent, int code) {
    }

    public boolean canHandleDirectly(Activity activity, IShareSummary summary,
                                     ShareListener callback) {
        return false;
    }

    public void setStatCallback(EventParamHelper statCallback) {
        this.statCallback = statCallback;
    }

    /**
     * The return value tells ShareProxyActivity whether to stay open. It is true while shortening
     * is in flight, and otherwise it is whatever doShare reports. On the callback path the caller
     * has already seen true, so a failed doShare finishes the activity by hand.
     */
    final boolean startShare(Activity activity, IShareSummary summary, ShareListener listener) {
        ServiceLocator.get(ShareCallback.class).execute();

        ShareDelegate.getInstance().onShareSettled(1);
        ShareDelegate.getInstance().onShareSettled(1);

        // tryApplyCachedLink returns false both when shortening is skipped and when a cached short
        // link was just applied, so both cases go straight to doShare.
        if (!tryApplyCachedLink(activity, summary)) {
            return doShare(activity, summary, listener);
        } else {
            shortenLink(activity, summary.getShareUrl(), new ShortenCallback() {
                @Override
                public void onSuccess(String shortLink) {
                    // The key is the summary's share URL, the same key tryApplyCachedLink looks
                    // up, so the next share of that URL skips the shortening request.
                    ShareProxyActivity.linkCache.put(summary.getShareUrl(), shortLink);
                    applyShortLink(activity, summary, shortLink);
                    // 完成短链转换后才使用短链进行分享
                    if (!doShare(activity, summary, listener)) {
                        activity.finish();
                    }
                }
                @Override
                public void onFailure() {
                    // A failed shortening does not stop the share; it goes ahead with the long
                    // link.
                    if (!doShare(activity, summary, listener)) {
                        activity.finish();
                    }
                }
            });
            return true;
        }
    }

    /**
     * Returns true when a suffix link was set; channels that send no suffix link override this.
     */
    protected boolean appendLinkParams(IShareSummary summary) {
        // Only the text between the first and second '?' is parsed. For example,
        // "x?gid=5&impr_id=a" yields "gid=5&impr_id=a", and anything after a second '?' is
        // ignored.
        final String url = summary.getShareUrl();
        if (!TextUtils.isEmpty(url)) {
            String[] array = url.split("\\?");
            if (array.length > 1) {
                // Topic links get the topic deep-link prefix in the suffix instead of the detail
                // prefix.
                boolean isTopicShare = url.contains("https://m.social.example/topic/");
                summary.setSuffixLink(buildSuffixLink(array[1], isTopicShare));
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the query pairs into a map, then writes a fixed-order parameter string built around
     * the gid value. A pair without '=' or with an empty value is dropped. A repeated key keeps
     * its last value, and text after a second '=' in a pair is lost. A missing gid, impr_id or
     * user_id is appended as the text "null"; for example, "gid=7" gives af_sub2=7 and
     * source_impr_id "null".
     */
    private String buildSuffixLink(String params, Boolean isTopicShare) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        String[] pairs = params.split("&");
        Map<String, String> paramMap = new HashMap<String, String>();
        for (String param : pairs) {
            if (param == null) continue;
            String[] kv = param.split("=");
            if (kv.length > 1) {
                paramMap.put(kv[0], kv[1]);
            }
        }

        String groupId = paramMap.get("gid");

        StringBuilder builder = new StringBuilder();
        builder.append("pid=suffix_Link");
        builder.append("&").append("af_web_dp=https://play.google.com/store/apps/details?id=app.buzz.share");
        builder.append("&").append("af_force_dp=FALSE");
        builder.append("&").append("af_sub1=1342");
        builder.append("&").append("af_sub2=").append(groupId);
        builder.append("&").append("af_sub5=").append(groupId);
        builder.append("&").append("c&");
        builder.append("amp_extra={")
            .append("\"source_impr_id\":\"").append(paramMap.get("impr_id")).append("\",")
            .append("\"source_user_id\":\"").append(paramMap.get("user_id")).append("\",")
            .append("\"source_group_id\":\"").append(groupId).append("\"")
            .append("}")
            .append("&");

        // In both branches the prefix ends with '=' so that the gid appended just below becomes
        // its value.
        if (isTopicShare) {
            builder.append("af_dp=snssdk1342://buzz/topic_detail_v2?topic_id=");
        } else {
            builder.append("af_dp=snssdk1342://detail?campaign_group_id=");
        }

        builder.append(groupId)
            .append("&")
            .append("group_id=").append(groupId)
            .append("&")
            .append("item_id=").append(groupId)
            .append("&")
            .append("app_launch_by=Share+Suffix+Link");

        return builder.toString();
    }

    /**
     * This is a hook so a subclass can place the short link elsewhere; the default stores it as
     * the summary's short URL.
     */
    protected void applyShortLink(Activity activity, IShareSummary summary, String shortLink) {
        summary.setShortUrl(shortLink);
    }

    /**
     * Applies a cached short link if there is one.
     *
     * @return true if the link still has to be shortened.
     */
    protected boolean tryApplyCachedLink(Activity activity, IShareSummary summary) {
        // When the channel is unavailable, or the summary has no link (a file share), this returns
        // false, so the share goes ahead with no suffix link and no shortening.
        boolean hasAppInstall = isChannelAvailable();
        if (!hasAppInstall || TextUtils.isEmpty(summary.getShareUrl())) return false;
        // The suffix link is set before the cache lookup, so it is attached even when a cached
        // short link is found.
        appendLinkParams(summary);
        final String longUrl = summary.getShareUrl();
        String cachedLink = ShareProxyActivity.linkCache.get(longUrl);
        // true means nothing is cached and startShare must shorten. A cache hit instead applies
        // the short link here and returns false.
        boolean ret = TextUtils.isEmpty(cachedLink);

        if (!ret) {
            applyShortLink(activity, summary, cachedLink);
        }
        return ret;
    }

    /**
     * The answer comes entirely from ShareDelegate.isShortLinkUrl for getChannelPackage, which is
     * null unless a subclass overrides it.
     */
    protected boolean isChannelAvailable() {
        return ShareDelegate.getInstance().isShortLinkUrl(getChannelPackage());
    }

    /**
     * Converts a long link and reports the result to the callback.
     *
     * @param activity activity context.
     * @param link     raw long link.
     * @param callback receives the converted link.
     */
    public static void shortenLink(Activity activity, String link, ShortenCallback callback) {
        ShareDelegate.getInstance().launchShare(activity, link, callback);
    }

    /**
     * ShareProxyActivity calls this from onDestroy whenever it has a channel.
     */
    public void clearState() {
        ShareDelegate.getInstance().onShareSettled(2);
        ShareDelegate.getInstance().onShareSettled(2);
    }

    abstract boolean doShare(final Activity activity, final IShareSummary summary, ShareListener
        listener);

    /**
     * WhatsAppShare overrides this to return its channel name, which isChannelAvailable then
     * checks.
     */
    protected String getChannelPackage() {
        return null;
    }

    /**
     * startShare and WhatsAppShare continue the share from either method; only onSuccess brings a
     * short link with it.
     */
    public interface ShortenCallback {
        void onFailure();

        void onSuccess(String shortLink);
    }
}
