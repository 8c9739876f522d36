/*
 * Reports landing-page and replay ad events for an AdContract. The click path sends a realtime
 * statistics event and an in-house event, while the exit, detail-show and replay paths send only
 * in-house events built from an AdEvent2. Each method returns without reporting when its required
 * inputs are null, and logs nothing in-house when the contract returns a null event.
 */
package com.ss.android.application.article.ad.event.landing;

import android.content.Context;

import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.model.AdEvent;
import com.ss.android.application.article.ad.model.AdEvent2;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.util.Map;

public class LandingAdEvents {
    public static void reportClickWithRefer(Context context, AdContract ttAd,String tag, String refer) {
        if (context == null || ttAd == null) {
            return;
        }
        // The params hold has_v3 = "1" and the caller's refer string. The contract then builds a
        // click event under the given tag from them.
        Map<String, Object> eventParams = new androidx.collection.ArrayMap<>();
        eventParams.put("has_v3", "1");
        eventParams.put("refer",refer);

        final AdEvent eventV3 = ttAd.createEventWithParams(tag,"click",eventParams);
        if (eventV3 != null) {
            // The realtime event copies the in-house event's value, its log_extra and its tag, the
            // same way as AdEventReporter.reportClick.
            AdEvents.RealtimeClickEvent event = new AdEvents.RealtimeClickEvent();
            event.mValue = String.valueOf(eventV3.getValue());
            event.mLogExtra = eventV3.getExtraJson().optString("log_extra");
            event.mCategory = eventV3.getTag();
            StatisticManager.onEvent(context, event);
            AdActionLogger.onAdEvent(eventV3);
        }

    }

    public static void reportExit(AdContract ttAd) {
        if(ttAd == null) {
            return ;
        }

        // Exit and detail_show_success use the same landing_ad and landing_page arguments, and
        // differ only in the first argument.
        AdEvent eventV3 = ttAd.createEvent(new AdEvent2("exit", "landing_ad", "landing_page"));
        if(eventV3 != null) {
            AdActionLogger.onAdEvent(eventV3);
        }
    }

    public static void reportDetailShow(AdContract ttAd) {
        if(ttAd == null) {
            return ;
        }

        AdEvent eventV3 = ttAd.createEvent(new AdEvent2("detail_show_success", "landing_ad", "landing_page"));
        if(eventV3 != null) {
            AdActionLogger.onAdEvent(eventV3);
        }
    }

    public static void reportReplay(AdContract ttAd) {
        if(ttAd == null) {
            return ;
        }

        // Unlike the landing methods, replay passes background_ad and video.
        AdEvent eventV3 = ttAd.createEvent(new AdEvent2("replay", "background_ad", "video"));
        if(eventV3 != null) {
            AdActionLogger.onAdEvent(eventV3);
        }
    }
}
