/*
 * Shows interstitial ads in two scenes: when the app returns from the background, and when the
 * user leaves an article detail page. In each scene a trigger (entering the background, or
 * resuming the detail page) checks counters stored in AdConfig and may prefetch an ad on the
 * ThreadPools handler. The matching exit (entering the foreground, or leaving the detail page)
 * increments the counter. If a prefetched ad is ready, the exit shows it, saves the counter as the
 * last-shown marker and empties the slot, so the next trigger may fetch again. Counters reset on a
 * new day, and both exits report how many seconds the user stayed away.
 */
package com.ss.android.application.article.ad.util;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.application.article.ad.config2.AdConfig;
import com.ss.android.application.article.ad.config.InterstitialSettings;
import com.ss.android.application.article.ad.event.AdEventReporter;
import com.ss.android.application.article.ad.event.AdEvents;
import com.ss.android.application.article.ad.interstitial.AdDisplayCallback;
import com.ss.android.application.article.ad.interstitial.InterstitialAdController;
import com.ss.android.application.article.ad.model.DefaultAd;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.framework.finder.AppEnvironment;
import com.ss.android.framework.page.AppForegroundMonitor;
import com.ss.android.framework.sharedpref.ObservableHolder;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialAdHelper {
    /**
     * Value stored in the pre*Time counters meaning nothing has been recorded yet. The
     * firstShowReached check applies only while it holds.
     */
    public static int NOT_SET = -1;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile InterstitialAdHelper sInstance;

    /**
     * The application context, so the singleton holds no reference to the Activity that created
     * it.
     */
    Context appContext;

    /**
     * Each slot is filled on the handler thread and read or cleared by the page callbacks; null
     * means no ad is ready for that scene.
     */
    volatile DefaultAd backstageAd = null;
    volatile DefaultAd detailToFeedAd = null;

    /**
     * While true, neither scene prefetches, counts exits or shows an ad.
     */
    boolean interstitialLocked = false;

    /**
     * One lock per scene, so a slow fetch for one scene does not hold up the other.
     */
    final Object detailLock = new Object();
    final Object backstageLock = new Object();

    /**
     * Time the app entered the background; 0 means no stay is waiting to be reported.
     */
    long pageStartTime = 0;

    /**
     * getValue is sent as the interstitial_scene request parameter and is also the key for
     * getSceneConfig.
     */
    public enum InterstitialScene {
        DETAIL_TO_FEED(1),
        BACKSTAGE_TO_RECEPTION(3);

        private final int value;

        InterstitialScene(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private InterstitialAdHelper(Context context) {
        this.appContext = context.getApplicationContext();
        // Only this constructor calls the daily reset, so a change of day is noticed only when the
        // singleton is first created.
        resetCountersIfExpired();
    }

    /**
     * The first caller's context decides appContext, and later contexts are ignored.
     */
    public static InterstitialAdHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InterstitialAdHelper.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialAdHelper(context);
                }
            }
        }
        return sInstance;
    }

    void requestBackstageAd() {
        ThreadPools.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The null check is repeated under backstageLock, and the fetch runs inside the
                // lock. A second queued request therefore waits, then sees the filled slot and
                // skips the network call. If the fetch returned null, it tries again.
                if (InterstitialAdHelper.this.backstageAd == null) {
                    synchronized (InterstitialAdHelper.this.backstageLock) {
                        if (backstageAd == null) {
                            InterstitialAdHelper.this.backstageAd = fetchAd(
                                    InterstitialScene.BACKSTAGE_TO_RECEPTION);
                        }
                    }
                }
            }
        });
    }

    private void requestDetailAd() {
        ThreadPools.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (InterstitialAdHelper.this.detailToFeedAd == null) {
                    synchronized (InterstitialAdHelper.this.detailLock) {
                        if (InterstitialAdHelper.this.detailToFeedAd == null) {
                            InterstitialAdHelper.this.detailToFeedAd = fetchAd(
                                    InterstitialScene.DETAIL_TO_FEED);
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes a blocking network call, which is why callers run it on the handler thread. Only the
     * first element of data.items is parsed. An empty response returns null without logging; a
     * missing key, an empty items array or a failed request is logged and also returns null.
     */
    DefaultAd fetchAd(InterstitialScene scene) {
        try {
            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("interstitial_scene", scene.getValue());
            String response = ArticleApiClient.getInstance().getInterstitialAd(requestParam);
            if (!StringUtils.isEmpty(response)) {
                JSONObject obj = new JSONObject(response);
                obj = obj.getJSONObject("data");
                JSONArray array = obj.getJSONArray("items");
                obj = array.getJSONObject(0);
                DefaultAd ad = new DefaultAd();
                ad.parseCommonData(obj, true);
                return ad;
            }
        } catch (Exception e) {
            Logger.logException("InterstitialAdHelper", "", e);
        }
        return null;
    }

    public void registerPageListener() {
        if (!AppEnvironment.isFeatureEnabled()) return;
        // The scene config is read once, when the listener is registered, so the listener never
        // sees later config changes. A null config disables prefetching and showing, but not the
        // stay report.
        final InterstitialSettings.SceneConfig interstitialConfig = AdConfig.getInstance().getInterstitialSettings()
                .getSceneConfig(InterstitialScene.BACKSTAGE_TO_RECEPTION.getValue());
        AppForegroundMonitor.getInstance().addListener(new AppForegroundMonitor.Listener() {
            @Override public void onEnterBackground(String pageName) {
                // Recorded before the config check, so the background stay is reported even when
                // the scene has no config.
                pageStartTime = System.currentTimeMillis();

                if (interstitialConfig == null) return;
                if (backstageAd == null && !interstitialLocked) {
                    int startTime = AdConfig.getInstance().preEnterBackgroundTime.getValue();
                    int currentTime = AdConfig.getInstance().enterBackgroundTimes.getValue();
                    // Example for intervalReached: last 2, interval 3, counter 5, and 2+3 <= 5, so
                    // fetch. Example for firstShowReached: no last value, counter 2, mDisplayStart 3,
                    // and 3 >= 3, so fetch.
                    boolean intervalReached = (startTime != NOT_SET) && (startTime + interstitialConfig.mDisplayInterval)
                            <= currentTime;
                    // The +1 is needed because onEnterForeground increments the counter before it
                    // shows the ad. The check therefore uses the count that the coming return will
                    // have.
                    boolean firstShowReached = (currentTime + 1) >= interstitialConfig.mDisplayStart && startTime == NOT_SET;
                    if (intervalReached || firstShowReached) {
                        requestBackstageAd();
                    }
                }
            }

            @Override
            public void onEnterForeground(String pageName) {
                if (pageStartTime != 0) {
                    long stayInterval = System.currentTimeMillis() - pageStartTime;
                    // Milliseconds are cut down to whole seconds: 2500 ms reports 2.
                    AdEvents.BackSwitchFrontEvent event = new AdEvents.BackSwitchFrontEvent(stayInterval/1000);
                    AdEventReporter.reportBackSwitch(appContext, event);
                    pageStartTime = 0;
                }

                if (interstitialLocked || interstitialConfig == null) return;
                // Counts this return before the show, so the marker saved below includes it.
                incrementCounter(AdConfig.getInstance().enterBackgroundTimes, 1);
                if (backstageAd != null) {
                    InterstitialAdController controller = new InterstitialAdController(
                            appContext);
                    controller.showAd(backstageAd, new AdDisplayCallback() {
                        @Override
                        public com.bytedance.ad.symphony.d.a.a_2 createCallback() {
                            return new com.bytedance.ad.symphony.d.a.a_2() {};
                        }
                    });
                    // Example: counter 4 becomes 5 on this return, so the marker is 5. With an
                    // interval of 3, the next fetch waits until the counter reaches 8.
                    AdConfig.getInstance().preEnterBackgroundTime.setValue(
                            AdConfig.getInstance().enterBackgroundTimes.getValue());
                    // Emptying the slot lets the next background entry fetch a new ad, since
                    // requestBackstageAd fetches only into an empty slot.
                    backstageAd = null;
                }
            }
        });
    }

    /**
     * Unlike the background scene, this reads the scene config on every resume. The stay timer
     * starts even when the lock or a ready ad skips the fetch check.
     */
    public void onDetailResume() {
        if (!AppEnvironment.isFeatureEnabled()) return;
        detailStartTime = System.currentTimeMillis();
        if (detailToFeedAd == null && !interstitialLocked) {
            InterstitialSettings.SceneConfig interstitialConfig = AdConfig.getInstance().getInterstitialSettings()
                    .getSceneConfig(InterstitialScene.DETAIL_TO_FEED.getValue());
            if (interstitialConfig == null) return;

            int startTime = AdConfig.getInstance().preDetailToFeedTime.getValue();
            int currentTime = AdConfig.getInstance().detailToFeedTimes.getValue();
            boolean intervalReached = (startTime != NOT_SET) && (startTime + interstitialConfig.mDisplayInterval)
                    <= currentTime;
            boolean firstShowReached = (currentTime + 1) >= interstitialConfig.mDisplayStart && startTime == NOT_SET;
            if (intervalReached || firstShowReached) {
                requestDetailAd();
            }
        }
    }

    private long detailStartTime = 0;

    public void onDetailLeave() {
        if (!AppEnvironment.isFeatureEnabled()) return;
        // stat
        if (detailStartTime != 0) {
            long stayInterval = System.currentTimeMillis() - detailStartTime;
            AdEvents.DetailBackFeedEvent event = new AdEvents.DetailBackFeedEvent(stayInterval/1000,
                    AdConfig.getInstance().detailToFeedTimes.getValue() + 1);
            AdEventReporter.reportDetailBackFeed(appContext, event);
            detailStartTime = 0;
        }

        if (interstitialLocked) return;
        // Runs before the ad is shown, so preDetailToFeedTime saves the count that includes this
        // leave.
        incrementCounter(AdConfig.getInstance().detailToFeedTimes, 1);
        if (detailToFeedAd != null) {
            InterstitialAdController controller = new InterstitialAdController(appContext);
            controller.showAd(detailToFeedAd, new AdDisplayCallback() {
                @Override
                public com.bytedance.ad.symphony.d.a.a_2 createCallback() {
                    return new com.bytedance.ad.symphony.d.a.a_2() {};
                }
            });
            AdConfig.getInstance().preDetailToFeedTime.setValue(
                    AdConfig.getInstance().detailToFeedTimes.getValue());
            detailToFeedAd = null;
        }
    }

    /**
     * A null counter is ignored. Otherwise the new value is the stored value plus increment.
     */
    void incrementCounter(ObservableHolder.SharePrefValue<Integer> counter, int increment) {
        if (counter != null) {
            int value = counter.getValue();
            counter.setValue(value + increment);
        }
    }

    /**
     * On a new day, counts go back to 0 and the markers to NOT_SET, so firstShowReached can fire
     * again.
     */
    private void resetCountersIfExpired() {
        // Compares now with the last reset time, so the first run and each new calendar day
        // trigger a reset.
        boolean needReset = ! TimeFormatter.isSameDay(System.currentTimeMillis(),
                AdConfig.getInstance().preRecodeDate.getValue());
        if (needReset) {
            AdConfig.getInstance().preRecodeDate.setValue(System.currentTimeMillis());

            AdConfig.getInstance().enterBackgroundTimes.setValue(0);
            AdConfig.getInstance().detailToFeedTimes.setValue(0);
            AdConfig.getInstance().preEnterBackgroundTime.setValue(NOT_SET);
            AdConfig.getInstance().preDetailToFeedTime.setValue(NOT_SET);
        }
    }
}
