/*
 * Sends ad events to two sinks: StatisticManager, which takes typed events from AdEvents, and
 * AdActionLogger, which takes AdEvent objects that the ad's in-house AdContract builds from a tag
 * or label. Some methods feed only one sink, and some feed both (disappear, close, click, dislike
 * click). Every in-house path skips logging when the ad has no in-house contract or when the
 * contract returns a null event. Because of that, a single call can reach the statistics sink and
 * still log nothing in-house.
 */
package com.ss.android.application.article.ad.event;

import android.content.Context;

import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.AdEvent;
import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.util.HashMap;
import java.util.Map;

public class AdEventReporter {

    /**
     * Passes a ready-built event straight to StatisticManager and drops a null event without
     * reporting. reportBackSwitch and the first reportDetailBackFeed overload follow the same
     * pattern for their own event types.
     */
    public static void reportCustomTag(Context context, AdEvents.CustomTagEvent event) {
        if (event == null) {
            return;
        }

        StatisticManager.onEvent(context, event);
    }

    public static void reportBackSwitch(Context context, AdEvents.BackSwitchFrontEvent event) {
        if (event == null) {
            return;
        }

        StatisticManager.onEvent(context, event);
    }

    public static void reportDetailBackFeed(Context context, AdEvents.DetailBackFeedEvent event) {
        if (event == null) {
            return;
        }

        StatisticManager.onEvent(context, event);
    }

    /**
     * The ad's own form of the back-to-feed event, for an ad page left after its video: the
     * in-house ad's event under the tag DetailBackFeedEvent reports with.
     */
    public static void reportDetailBackFeed(Context context, NativeAd ad) {
        // Goes through reportEvent, so this overload reaches only AdActionLogger and never
        // StatisticManager.
        reportEvent(ad, "detailbackfeed_state");
    }

    public static void reportMute(Context context,boolean isMute){
        // The boolean is stored as set_mute, with 1 for muted and 0 for unmuted.
        AdEvents.AdMuteClickEvent adMuteClickEvent = new AdEvents.AdMuteClickEvent(isMute);

        StatisticManager.onEvent(context,adMuteClickEvent);
    }

    public static void reportDisappear(Context context, NativeAd ad) {
        // If either the ad or the context is null, neither sink receives anything.
        if(ad != null && context != null) {
            // The statistic event is built from the ad's statistic params. The in-house
            // ad_disappear event is then created and logged on its own, and only when an in-house
            // contract exists.
            AdEvents.AdDisappearEvent event = new AdEvents.AdDisappearEvent(ad.getStatisticParams());
            StatisticManager.onEvent(context, event);
            AdContract adContract = ad.getInHouseAd();
            if (adContract != null) {
                AdEvent adEvent = adContract.createTagEvent("ad_disappear");
                if (adEvent != null) {
                    AdActionLogger.onAdEvent(adEvent);
                }
            }
        }
    }

    public static void reportClose(Context context, NativeAd ad, long duration) {
        if (ad != null && context != null) {
            AdEvents.AdCloseEvent event = new AdEvents.AdCloseEvent(ad.getStatisticParams());
            // The duration is set after construction, so it is stored in the serialized duration
            // field next to the combined params.
            event.mDuration = duration;
            StatisticManager.onEvent(context, event);
            AdContract adContract = ad.getInHouseAd();
            if (adContract != null) {
                Map<String, Object> map = new HashMap<>();
                // The same duration goes into the in-house close event's params, so both sinks
                // record it.
                map.put("duration", duration);
                AdEvent eventV3 = adContract.createEventWithTag("close", map);
                if (eventV3 != null) {
                    AdActionLogger.onAdEvent(eventV3);
                }
            }
        }
    }

    public static void reportClick(Context context, NativeAd ad) {
        // Only ads with a bound in-house ad report clicks. If the ad is null or unbound, nothing
        // is sent.
        if(ad != null && ad.isInHouseAdBound()){
            AdContract ttAd = ad.getInHouseAd();
            Map<String, Object> map = new androidx.collection.ArrayMap<>();
            map.put("has_v3", "1");
            final AdEvent eventV3 = ttAd.createEventWithTag("click", map);
            if (eventV3 != null) {
                // The realtime event copies three things from the in-house click event: its value,
                // the log_extra entry of its extra JSON, and its tag. This keeps both records
                // describing the same click. When the contract returns null, neither sink is told.
                AdEvents.RealtimeClickEvent event = new AdEvents.RealtimeClickEvent();
                event.mValue = String.valueOf(eventV3.getValue());
                event.mLogExtra = eventV3.getExtraJson().optString("log_extra");
                event.mCategory = eventV3.getTag();
                StatisticManager.onEvent(context, event);
                AdActionLogger.onAdEvent(eventV3);
            }
        }
    }

    public static void reportButtonClick(NativeAd ad) {
        reportEvent(ad,"click_button");
    }

    public static void reportDeeplink(AdContract ttAd, Boolean isOpenSuccess) {
        String tag ;

        // For example, the package name "embeded_ad" becomes the tag "feed_ad". Any other package
        // name, such as "x", is used as the tag unchanged.
        if("embeded_ad".equals(ttAd.getPackageName())) {
            tag = "feed_ad";

        } else {
            tag = (ttAd.getPackageName());
        }
        // open_url_app is always logged first, followed by exactly one outcome. A successful open
        // with "embeded_ad" therefore logs feed_ad/open_url_app and then feed_ad/deeplink_success.
        reportEventWithRefer(ttAd,tag,"open_url_app");
        if (isOpenSuccess) {
            reportEventWithRefer(ttAd, tag, "deeplink_success");
        } else {
            reportEventWithRefer(ttAd, tag, "deeplink_failed");
        }
    }

    public static void reportShow(Context context, NativeAd ad) {
        if(ad != null && ad.getInHouseAd() != null) {
            AdContract adContract = ad.getInHouseAd();
            // recordShow runs on the contract before the show event is built, and it runs even if
            // the event then comes back null.
            adContract.recordShow();
            AdEvent eventV3 = adContract.createTagEvent("show");
            if (eventV3 != null) {
                AdActionLogger.onAdEvent(eventV3);
            }
        }
    }


    /**
     * Shared helper that logs a tag-only in-house event. It does nothing when the ad, its in-house
     * contract or the created event is null.
     */
    private static void reportEvent(NativeAd ad, String tag) {
        if(ad != null && ad.getInHouseAd() != null) {
            AdContract adContract = ad.getInHouseAd();
            AdEvent eventV3 = adContract.createTagEvent(tag);
            if (eventV3 != null) {
                AdActionLogger.onAdEvent(eventV3);
            }
        }
    }

    /**
     * Builds the event from a label and a refer string instead of a plain tag, for example tag
     * "feed_ad" with refer "deeplink_failed".
     */
    private static void reportEventWithRefer(AdContract ttAd, String tag,String refer) {
        if(ttAd == null) {
            return;
        }
        final AdEvent eventV3 = ttAd.createEventByLabel(tag,refer);
        if(eventV3 != null) {
            AdActionLogger.onAdEvent(eventV3);
        }
    }

    public static void reportDislikeClick(AdContract ttAd) {
        if(ttAd == null) {
            return;
        }

        // The statistics event has no params and uses the onEvent overload without a context. It
        // is sent before the in-house ad_dislike_click event, and it is sent even if that event
        // turns out to be null.
        AdEvents.DislikeClickEvent event = new AdEvents.DislikeClickEvent(null);
        StatisticManager.onEvent(event);

        AdEvent eventV3 = ttAd.createTagEvent("ad_dislike_click");
        if(eventV3 != null) {
            AdActionLogger.onAdEvent(eventV3);
        }
    }

}
