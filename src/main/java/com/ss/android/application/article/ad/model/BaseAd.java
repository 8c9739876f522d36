/*
 * Abstract holder for an ad's common fields, which parseCommonData fills from the common_data
 * object of the ad JSON. It also provides the show and event reports that use these fields, each
 * sent only once. Subclasses supply report parameters through getParams and the proxy through
 * createProxy. getStatisticParams merges getParams with the lazily created EventParamHelper. Until
 * parseCommonData succeeds, adInfo is null and the reports receive it as is.
 */
package com.ss.android.application.article.ad.model;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.model.AdInfo;
import com.bytedance.ad.symphony.report.AdEventReporter;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.article.ad.event.AdStateFlags;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The base ad with common parsing and tracking logic.
 */
public abstract class BaseAd<PROXY_AD extends ProxyAd> {
    public String adId;
    public List<String> trackUrls;
    public String logExtra;
    public AdInfo adInfo;
    /**
     * Holds the attached and ready flags that let trackShow and trackEvent fire only once each.
     */
    protected AdStateFlags adState;
    protected Map<String, Object> params;
    protected EventParamHelper statistic;
    private PROXY_AD proxyAd = null;

    public BaseAd() {
        super();
        adId = "";
        trackUrls = new ArrayList<>();
        logExtra = "";
        adState = new AdStateFlags();
        statistic = null;
    }

    /**
     * Merges the top-level keys of the logExtra JSON into the map, replacing entries with the same
     * name. Gson reads JSON numbers here as Double, so {a:3} adds 3.0. A parse failure is logged
     * and nothing is merged.
     */
    protected void fillExtraParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>(20);
        }
        if (!StringUtils.isEmpty(logExtra)) {
            try {
                params.putAll((HashMap<String, Object>) GsonProvider.getGson().fromJson(logExtra,
                        new TypeToken<HashMap<String, Object>>() {
                        }.getType()));
            } catch (Exception ex) {
                Logger.error("BaseAd", logExtra, ex);
            }
        }
    }

    /**
     * Trigger event if not attached yet.
     *
     * @param eventName The event name.
     */
    protected void trackShow(boolean noArchive, String eventName) {
        // Reports only when noArchive is true and the ad is not yet attached; the flag is set
        // before reporting, so later calls send nothing.
        if (!adState.isAttached() && noArchive) {
            adState.markAttached();
            AdEventReporter.reportShow(adInfo, eventName, getParams());
        }
    }

    /**
     * Parse the common data of an ad.
     *
     * @param adData parent data.
     */
    public void parseCommonData(JSONObject adData, boolean noArchive) {
        try {
            JSONObject commonData = adData.optJSONObject("common_data");
            // A missing common_data is reported and leaves all fields as they were.
            if (commonData == null) {
                ErrorReporter.report(new RuntimeException("No value for common_data!"));
                return;
            }
            adInfo = AdInfo.fromJson(commonData);
            trackUrls = adInfo.getTrackUrls();
            adId = commonData.optString("ad_id");
            // If log_extra is absent, this line throws and the error is only logged, so adInfo,
            // trackUrls and adId are already updated while logExtra keeps its old value.
            logExtra = commonData.optJSONObject("log_extra").toString();
        } catch (Exception ex) {
            Logger.error("BaseAd", "parse error", ex);
        }
    }

    public EventParamHelper getStatistic() {
        if (null == statistic) {
            statistic = new EventParamHelper(BaseAd.class.getName());
        }
        return statistic;
    }

    public void setStatistic(EventParamHelper statistic) {
        if (null != statistic) {
            // Wraps the given helper in a new one; null is ignored and keeps the current helper.
            this.statistic = new EventParamHelper(statistic, BaseAd.class.getName());
        }
    }

    /**
     * Trigger the event, be careful, it is once time.
     */
    public void trackEvent(String event) {
        // Uses the ready flag, which is separate from trackShow's attached flag, so only the first
        // event name passed here is ever reported.
        if (getAdState().isReady()) {
            return;
        }
        final AdStateFlags state = getAdState();
        state.markReady();
        AdEventReporter.reportEvent(adInfo, event, getStatisticParams());
    }

    /**
     * Get ad state flags.
     *
     * @return The state flags.
     */
    public AdStateFlags getAdState() {
        return adState;
    }

    public Map<String, Object> getStatisticParams() {
        return EventParamUtils.getCommonParams(getStatistic(), getParams());
    }

    public boolean isProxyChanged() {
        // Compares by identity with a fresh createProxy result; false while no proxy has been set.
        return proxyAd != null && proxyAd != createProxy();
    }

    public void setProxyAd(PROXY_AD proxy) {
        if (proxy != null) {
            proxyAd = proxy;
        }
    }

    public PROXY_AD getProxyAd() {
        // The created fallback is not stored, so each call made while no proxy is set calls
        // createProxy again.
        return proxyAd != null ? proxyAd : createProxy();
    }

    protected abstract PROXY_AD createProxy();

    protected abstract Map<String, Object> getParams();
}
