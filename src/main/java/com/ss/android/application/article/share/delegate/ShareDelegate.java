/*
 * Acts as one facade over eight share interfaces, forwarding each call to a collaborator installed
 * through a setter, so share code can work with a single instance. When a collaborator is unset,
 * calls fall back: booleans to false, strings, lists and the activity class to null, the share
 * type to 0, and share text to the summary's own content. In the same case shortenUrl returns the
 * input URL, void calls do nothing, and hasPendingShare reports true. shareWithCallback routes by
 * the summary's action type, onShareSettled fans out to both the event and statistics handlers,
 * and transform chains the installed summary filters. getInstance creates the instance lazily and
 * notifies the static initListener during construction.
 */
package com.ss.android.application.article.share.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.share.ShareChannel;
import com.ss.android.application.article.share.base.ShareConfig;
import com.ss.android.detailaction.ActionData;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareCallback;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.util.List;
import java.util.Map;

/**
 * Setters assign without null checks. Passing null removes that collaborator and brings back the
 * fallback behaviour for its calls.
 */
public class ShareDelegate implements ShareOptions, ShareTextProvider, ShareErrorListener,
        ShareSummaryTransformer, ShareLauncher, ShareDetailActionProvider, ShareEventHandler,
        ShareStatisticsHandler {

    public static Application application;

    private static ShareDelegate instance;

    /**
     * Hands this instance to initListener while every collaborator field is still null, so
     * collaborators set by that listener are in place before getInstance returns.
     */
    private ShareDelegate() {
        if (initListener != null) {
            initListener.onShareCreated(this);
        }
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static ShareDelegate getInstance() {
        if (instance == null) {
            instance = new ShareDelegate();
        }
        return instance;
    }

    /**
     * Read only in the constructor, so it must be assigned before the first getInstance call to be
     * notified.
     */
    public static ShareInitListener initListener;

    /**
     * The list is kept by reference, not copied, and transform applies it in list order.
     */
    private List<ShareSummaryTransformer> summaryFilters;

    public void setShareFilters(List<ShareSummaryTransformer> shareFilters) {
        this.summaryFilters = shareFilters;
    }

    private ShareTextProvider textProvider;

    public void setShareTextProvider(ShareTextProvider textProvider) {
        this.textProvider = textProvider;
    }

    private ShareErrorListener errorReporter;

    public void setErrorReporter(ShareErrorListener errorReporter) {
        this.errorReporter = errorReporter;
    }

    private ShareOptions settings;

    public void setShareSettings(ShareOptions settings) {
        this.settings = settings;
    }

    private ShareDetailActionProvider detailActions;

    public void setDetailActionProvider(ShareDetailActionProvider detailActions) {
        this.detailActions = detailActions;
    }

    private ShareEventHandler eventHandler;

    public void setShareEventHandler(ShareEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    private ShareActionHandler actionHandler;

    public void setShareActionHandler(ShareActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    private ShareLauncher launcher;

    public void setShareLauncher(ShareLauncher shareLauncher) {
        this.launcher = shareLauncher;
    }

    private ShareStatisticsHandler statistics;

    public void setShareStatisticsHandler(ShareStatisticsHandler statistics) {
        this.statistics = statistics;
    }

    @Override
    public void reportError(Throwable e) {
        if (errorReporter != null)
            errorReporter.reportError(e);
    }

    @Override
    public boolean isAllowSharing() {
        return settings != null && settings.isAllowSharing();
    }

    @Override
    public String getShareText() {
       return settings != null ? settings.getShareText() : null;
    }

    @Override
    public List<String> getShareTags() {
        return settings != null ? settings.getShareTags() : null;
    }

    @Override
    public void setAllowSharing(boolean allowSharing) {
        if (settings != null) settings.setAllowSharing(allowSharing);
    }

    @Override
    public IShareSummary transform(IShareSummary summary) {
        // Each filter receives the previous filter's output, so filters [A, B] give
        // B.transform(A.transform(summary)). A null or empty list returns the summary unchanged.
        if (summaryFilters != null && !summaryFilters.isEmpty()) {
            for (ShareSummaryTransformer filter : summaryFilters) {
                summary = filter.transform(summary);
            }
        }
        return summary;
    }

    @Override
    public int getShareType() {
        return textProvider != null ? textProvider.getShareType() : 0;
    }

    @Override
    public Class<? extends Activity> getShareActivityClass() {
        return textProvider != null ?
                textProvider.getShareActivityClass() : null;
    }

    @Override
    public String getShareAppId() {
        return textProvider != null ? textProvider.getShareAppId() : null;
    }

    @Override
    public String getShareAppSecret() {
        return textProvider != null ? textProvider.getShareAppSecret() : null;
    }

    @Override
    public String buildShareText(IShareSummary summary, String shareSource) {
        // Without a provider the text falls back to summary.getShareContent(), so summary must be
        // non-null on that path. The two other buildShareText overloads behave the same.
        return textProvider != null ?
                textProvider.buildShareText(summary, shareSource) : summary.getShareContent();
    }

    @Override
    public String buildShareText(Context context, IShareSummary summary) {
        return textProvider != null ? textProvider.buildShareText(context, summary)
                : summary.getShareContent();
    }

    @Override
    public String buildShareText(Context context, IShareSummary summary, String share_source) {
        return textProvider != null
                ? textProvider.buildShareText(context, summary, share_source)
                : summary.getShareContent();
    }

    @Override
    public String buildUrl(String origin, Map<String, String> params) {
        // Without a provider both buildUrl overloads return null, not the input URL, unlike
        // shortenUrl.
        return textProvider != null ?
                textProvider.buildUrl(origin, params) : null;
    }

    @Override
    public String buildUrl(String url, Map<String, String> extraParams,
                           IShareSummary summary, String shareSource) {
        return textProvider != null ?
                textProvider.buildUrl(url, extraParams, summary, shareSource) : null;
    }

    @Override
    public String getShareSource() {
        return textProvider != null ? textProvider.getShareSource() : null;
    }

    @Override
    public boolean isShortLinkUrl(String url) {
        return textProvider != null && textProvider.isShortLinkUrl(url);
    }

    /**
     * Static substring test on the raw URL that does not consult textProvider. url must be
     * non-null, since contains on null throws NullPointerException.
     */
    public static boolean isShortLinkCreate(String url) {
        return url.contains("/short_url/create");
    }

    /** Whether shares send the item's image rather than text only (the WhatsApp image switch). */
    public boolean isImageShareEnabled() {
        // Reads ShareConfig's whatsappShareImage holder directly, so the result does not depend on
        // any collaborator being set.
        return ShareConfig.getInstance().whatsappShareImage.getValue();
    }

    @Override
    public String shortenUrl(String url) {
        // Without a provider the URL comes back unshortened.
        return textProvider != null ? textProvider.shortenUrl(url) : url;
    }

    @Override
    public ActionData getDetailAction(int actionId) {
        return detailActions != null ? detailActions.getDetailAction(actionId) : null;
    }

    @Override
    public List<ActionData> getDetailActions() {
        return detailActions != null ? detailActions.getDetailActions() : null;
    }

    @Override
    public void trackShare(String label, String platform, String event) {
        if (detailActions != null)
            detailActions.trackShare(label, platform, event);
    }

    /**
     * The summary must be non-null because its action type is read first. If the chosen handler is
     * unset, the share is dropped and no callback fires. The action handler path receives neither
     * channel nor cb.
     */
    @Override
    public void shareWithCallback(ShareResultCallback callback, Intent i, String shareToken, Activity activity, IShareSummary summary, ShareChannel channel, ShareCallback cb) {
        // 类型 27 交给 actionHandler 处理, 其余交给 eventHandler
        if (summary.getActionType() != 27) {
            if (eventHandler != null)
                eventHandler.shareWithCallback(callback, i, shareToken, activity, summary, channel, cb);
        } else {
            if (actionHandler != null)
                actionHandler.handleShareIntent(callback, i, shareToken, activity, summary);
        }
    }

    @Override
    public void shareToPlatform(Intent intent, IShareSummary summary, Activity activity, boolean openChooser, ShareCallback cb,
                                ShareResultCallback callback, ShareChannel channel) {
        if (eventHandler != null)
            eventHandler.shareToPlatform(intent, summary, activity, openChooser, cb, callback, channel);
    }

    /** The same share for a channel that holds a plain ShareListener (see asCallback). */
    public void shareWithCallback(ShareResultCallback callback, Intent i, String shareToken, Activity activity, IShareSummary summary, ShareChannel channel, ShareListener listener) {
        shareWithCallback(callback, i, shareToken, activity, summary, channel, asCallback(listener));
    }

    /** The same share for a channel that holds a plain ShareListener (see asCallback). */
    public void shareToPlatform(Intent intent, IShareSummary summary, Activity activity, boolean openChooser, ShareListener listener,
                                ShareResultCallback callback, ShareChannel channel) {
        shareToPlatform(intent, summary, activity, openChooser, asCallback(listener), callback, channel);
    }

    /**
     * The listener as the ShareCallback the handlers take: itself when it is one, else a callback
     * passing each call on to it; null stays null.
     */
    static ShareCallback asCallback(final ShareListener listener) {
        if (listener == null || listener instanceof ShareCallback) {
            return (ShareCallback) listener;
        }
        return new ShareCallback() {
            @Override
            public void onShareStart(IShareSummary summary) {
                listener.onShareStart(summary);
            }

            @Override
            public void onShareSuccess(IShareSummary summary) {
                listener.onShareSuccess(summary);
            }

            @Override
            public void onShareCancel(IShareSummary summary) {
                listener.onShareCancel(summary);
            }

            @Override
            public void onShareFailed(IShareSummary summary, ShareException e) {
                listener.onShareFailed(summary, e);
            }
        };
    }

    @Override
    public void onShareSettled(int type) {
        // Both handlers are notified, event handler first, each only if it is set.
        if (eventHandler != null)
            eventHandler.onShareSettled(type);
        if (statistics != null)
            statistics.onShareSettled(type);
    }

    @Override
    public boolean hasPendingShare() {
        // The only forwarder here that defaults to true: with no event handler it reports a
        // pending share.
        return eventHandler == null || eventHandler.hasPendingShare();
    }

    @Override
    public void onShareActivityCreated(Activity shareActivity) {
        if (statistics != null)
            statistics.onShareActivityCreated(shareActivity);
    }

    @Override
    public boolean canHandleShare(IShareSummary summary) {
        return eventHandler != null && eventHandler.canHandleShare(summary);
    }

    @Override
    public boolean isShareSupported(IShareSummary summary) {
        return eventHandler != null && eventHandler.isShareSupported(summary);
    }

    @Override
    public void notifyShareChannel(String channel) {
        if (eventHandler != null)
            eventHandler.notifyShareChannel(channel);
    }

    @Override
    public void launchShare(Activity shareActivity, String detailSource, ShareChannel.ShortenCallback shortenCallback) {
        // With no launcher nothing happens, and shortenCallback is never invoked.
        if (launcher != null) {
            launcher.launchShare(shareActivity, detailSource, shortenCallback);
        }
    }

    @Override
    public void trackShareStarted(IShareSummary summary, Activity activity,
                                  String shareType, EventParamHelper eventParamHelper) {
        if (statistics != null)
            statistics.trackShareStarted(summary, activity, shareType, eventParamHelper);
    }

    @Override
    public void trackShareResult(IShareSummary summary, Activity activity, boolean success,
                                 EventParamHelper params, ShareChannel channel) {
        if (statistics != null)
            statistics.trackShareResult(summary, activity, success, params, channel);
    }
}
