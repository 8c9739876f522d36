/*
 * Adapts one server-supplied AdData record to the ad interface that NativeAd reads: the asset
 * getters read fields of the record, recordShow and trackClick request its track URLs, and the
 * createEvent methods build AdEvent objects keyed by its id and log extra. openTarget picks the
 * web flow (performAdClick) or the app flow (downloadAd) by the record's type. Each flow tries a
 * scheme, then an app or browser URL, and finally a browser or deeplink fallback.
 */
package com.ss.android.application.article.ad.model;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.util.MarketLauncher;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdAdapter extends BaseAdView {
    private static final String TAG = "m";

    private AdData adData;
    /**
     * Filled once in the constructor from the record's non-null images and returned by
     * getTrackUrls.
     */
    private List<String> imageUrls = new ArrayList<>();
    /** The app downloader that downloadAd needs. */
    private final com.ss.android.socialbase.appdownloader.AppDownloader downloader =
        com.ss.android.socialbase.appdownloader.AppDownloader.getInstance();

    public NativeAdAdapter(Context context, com.bytedance.ad.symphony.model.nativead.NativeAdModel adType,
                           com.bytedance.ad.symphony.model.nativead.NativeAdExtra listener, AdData adData, String tag,
                           String tracker) {
        super(context, adType, listener, tag);
        this.adData = adData;
        AdData.init(tracker);

        // adData is read here without a null check, so it must be non-null. Null image entries are
        // skipped, but an image with a null mUrl is still added.
        if (adData.mImageList != null) {
            for (AdData.AdImage image : adData.mImageList) {
                if (image != null) {
                    imageUrls.add(image.mUrl);
                }
            }
        }
    }

    @Override
    public String d_() {
        return adData.mTitle;
    }

    @Override
    public String d() {
        return adData.mDescription;
    }

    @Override
    public String e() {
        // An absent or empty list, or a null first entry, gives an empty string; j() and k() apply
        // the same test and return 0.
        if (adData.mImageList == null || adData.mImageList.isEmpty()
            || adData.mImageList.get(0) == null) {
            return "";
        }

        return adData.mImageList.get(0).mUrl;
    }

    @Override
    public String f() {
        return adData.mIcon != null ? adData.mIcon.mUrl : "";
    }

    @Override
    public String g() {
        return adData.mSource;
    }

    @Override
    public String h() {
        return adData.mButtonText;
    }

    @Override
    public void trackClick() {
        // Click URLs are requested one by one, then the listener is told and b_() runs, even when
        // adData is null.
        if (adData != null) {
            List<String> trackUrls = adData.mClickTrackUrlList;
            if (trackUrls != null) {
                for (String url : trackUrls) {
                    trackUrlAsync("click", url);
                }
            }
        }

        if (listener != null) {
            listener.onAdClicked();
        }

        b_();
    }

    @Override
    public void openTarget() {
        if (adData == null) {
            return;
        }

        // A record that is neither web nor app type does nothing on open.
        if (adData.isWebType()) {
            performAdClick();
        } else if (adData.isAppType()) {
            downloadAd();
        }
    }

    @Override
    public int j() {
        if (adData.mImageList == null || adData.mImageList.isEmpty()
            || adData.mImageList.get(0) == null) {
            return 0;
        }

        return adData.mImageList.get(0).mWidth;
    }

    @Override
    public int k() {
        if (adData.mImageList == null || adData.mImageList.isEmpty()
            || adData.mImageList.get(0) == null) {
            return 0;
        }
        return adData.mImageList.get(0).mHeight;
    }

    @Override
    public void recordShow() {
        // Nothing is tracked until the view is bound; each call requests every show URL again.
        if (!bound) {
            return;
        }

        List<String> trackUrls = adData.mTrackUrlList;
        if (trackUrls != null) {
            for (String url : trackUrls) {
                trackUrlAsync("show", url);
            }
        }

        Logger.debug(TAG, "onAdShow");
    }

    @Override
    public AdEvent createEventByLabel(String tag, String label) {
        // The category is the caller's tag and the value is the ad id; adData must be non-null
        // here.
        return new AdEvent.AdEventBuilder()
            .setValue(adData.mId)
            .setLogExtra(adData.mLogExtra)
            .setCategory(tag)
            .setLabel(label)
            .build();
    }

    @Override
    public AdEvent createEventWithParams(String tag, String label, Map<String, Object> params) {
        return new AdEvent.AdEventBuilder()
            .setValue(adData.mId)
            .setLogExtra(adData.mLogExtra)
            .setCategory(tag)
            .setParams(params)
            .setLabel(label)
            .build();
    }

    @Override
    public AdEvent createEvent(AdEvent2 adEvent2) {
        if (adEvent2 == null) {
            return null;
        }
        String tag = adEvent2.getTag();
        // An empty event tag falls back to this adapter's adTag. The event's category becomes the
        // refer field, and extra data and params are set only when they are non-null.
        if (StringUtils.isEmpty(tag)) {
            tag = adTag;
        }
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder()
            .setValue(adData.mId)
            .setLogExtra(adData.mLogExtra)
            .setCategory(tag)
            .setLabel(adEvent2.getName())
            .setRefer(adEvent2.getCategory());
        if (adEvent2.getJsonExtra() != null) {
            builder.setExtraData(adEvent2.getJsonExtra());
        }
        if (adEvent2.getParams() != null) {
            builder.setParams(adEvent2.getParams());
        }
        return builder.build();
    }

    @Override
    public int getStyle() {
        return adData.mStyle;
    }

    @Override
    public int getSubstyle() {
        return adData.mSubstyle;
    }

    @Override
    public String getDefaultColor() {
        // Null when the record has no call-to-action colour; getDefaultColor reads its text and
        // getCallToActionColor its border.
        return adData.mCallToActionColor == null ? null : adData.mCallToActionColor.mText;
    }

    @Override
    public String getCallToActionColor() {
        return adData.mCallToActionColor == null ? null : adData.mCallToActionColor.mBorder;
    }

    @Override
    public boolean isBrowserOpen() {
        return adData.isWebType();
    }

    @Override
    public long getAdId() {
        return adData.mId;
    }

    @Override
    public AdContract.VideoInfo getVideoInfo() {
        return adData.mVideoInfo;
    }

    /**
     * These null-safe getters fall back to 0, true, false or an empty string when adData is null,
     * unlike the getters above.
     */
    @Override
    public int getLocalStyle() {
        return adData == null ? 0 : adData.mDisplayType;
    }

    @Override
    public boolean isAutoPlay() {
        return adData == null || adData.mAutoPlay;
    }

    @Override
    public boolean isCloseable() {
        return adData != null && adData.mShowAutoPlayTip;
    }

    @Override
    public int getShowTitleTime() {
        return adData == null ? 0 : adData.mShowTitleTimeOnPlayer;
    }

    @Override
    public String getSource() {
        return adData == null ? "" : adData.mWebUrl;
    }

    @Override
    public String getLogExtra() {
        return adData == null ? "" : adData.mLogExtra;
    }

    @Override
    public long getDisplayTimeout() {
        return adData.mDisplayTimeout;
    }

    @Override
    public int getPlayerStyle() {
        return adData.mLocalStyle;
    }

    @Override
    public boolean canShowOverlay() {
        return adData != null && adData.mAbExtra != null && adData.mAbExtra.mVideoShouldPlayback;
    }

    @Override
    public boolean isLooping() {
        return adData != null && adData.mAbExtra != null
            && adData.mAbExtra.mIsVideoCompleteLayerTransparencyInc;
    }

    @Override
    public String getSubtitle() {
        // Empty unless the AB extras set the completion-icon flag, in which case the icon URL from
        // f() is returned.
        return adData != null && adData.mAbExtra != null ?
            (adData.mAbExtra.mIsVideoCompleteIconDisplay ? f() : "") : "";
    }

    @Override
    public boolean isVideoAd() {
        return adData.hasPlayableVideo();
    }

    /** Whether the ad has a video: the same as isVideoAd(). */
    @Override
    public boolean i() {
        return isVideoAd();
    }

    @Override
    public List<String> getTrackUrls() {
        return imageUrls;
    }

    @Override
    public String getOpenUrl() {
        return adData != null ? adData.mLabel : "";
    }

    @Override
    public List<AdDislikeReason> getDislikeReasons() {
        return adData.mDislikeReasons;
    }

    @Override
    public String getPackageName() {
        return adTag;
    }

    /**
     * Tries the open URL as a scheme first. Next, canOpenApp is tried on the open URL and then on
     * the web URL, and each attempt itself launches its URL, so the first success opens it and is
     * reported as an internal deeplink. If both fail, an http web URL goes to openBrowser with its
     * title, and any other URL is reported as an external deeplink.
     */
    private void performAdClick() {
        if (adData == null) {
            return;
        }

        if (tryOpenScheme(adData.mOpenUrl)) {
            return;
        }

        if (!canOpenApp(adData.mOpenUrl) && !canOpenApp(adData.mWebUrl)) {
            if (AppUtils.isHttpUrl(adData.mWebUrl)) {
                openBrowser(adData.mWebUrl, adData.mWebTitle);
            } else {
                openExternally();
            }
        } else {
            openInternally();
        }
    }

    /**
     * Uses the same order for app ads: scheme, then open URL, then openDeepLink on the package
     * name, then the download URL through openBrowser with no title. Only success with the open
     * URL is reported as an internal deeplink.
     */
    private void downloadAd() {
        if (downloader == null || adData == null) {
            return;
        }

        if (tryOpenScheme(adData.mOpenUrl)) {
            return;
        }

        if (canOpenApp(adData.mOpenUrl)) {
            openInternally();
            return;
        }

        if (openDeepLink(adData.mPackageName)) {
            return;
        }

        openBrowser(adData.mDownloadUrl, null);
    }

    /**
     * An empty URL gives false without asking the router; otherwise the result is true only when
     * the router handles the URL.
     */
    private boolean tryOpenScheme(String schemeUrl) {
        return !TextUtils.isEmpty(schemeUrl)
            && SchemeRouter.getInstance().openScheme(context, schemeUrl, (EventParamHelper) null);
    }

    /**
     * Launches the URL and returns whether that worked: http URLs go through openUrlInBrowser, and
     * anything else through MarketLauncher.openUrl.
     */
    private boolean canOpenApp(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }

        if (AppUtils.isHttpUrl(openUrl)) {
            return MarketLauncher.openUrlInBrowser(context, openUrl);
        } else {
            return MarketLauncher.openUrl(context, openUrl);
        }
    }

    /**
     * Both helpers pass this adapter to the reporter; the flag is true for the internal case and
     * false for the external one.
     */
    private void openInternally() {
        AdEventReporter.reportDeeplink(this, true);
    }

    private void openExternally() {
        AdEventReporter.reportDeeplink(this, false);
    }
}
