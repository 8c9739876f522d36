/*
 * Builds the JSON payloads and injected scripts that the ad JavaScript bridge uses. Ad data comes
 * from a Context that implements AdModelProvider, and getAdModel and isAdContext treat any other
 * context, or one with a null model, as having no ad. buildResult wraps app info and ad info in a
 * map with "message" and "data". injectActlogScript loads a tracking script whose URL comes from
 * AdConfig with the ad id filled in. sendLogEvent turns a JSON string from the page into an ad
 * event for AdActionLogger.
 */
package com.ss.android.application.article.ad.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.application.article.ad.event.landing.LandingAdEvents;
import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.application.article.ad.config2.AdConfig;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.hybird.util.JsBridgeUtils;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.network.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdJsHelper {

    public static void injectActlogScript(WebView webView, AdContract adObject) {
        if (null == webView || null == adObject) {
            return;
        }
        // getActlogUrl returns an empty config value unchanged, so no script is injected when the
        // URL isn't configured.
        String url = getActlogUrl(adObject);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String script = String.format("(function () {" +
                    "    var JS_ACTLOG_URL = 'https://%s';" +
                    "    var head = document.getElementsByTagName('head')[0];" +
                    "    var script = document.createElement('script');" +
                    "    script.type = 'text/javascript';" +
                    "    script.src = JS_ACTLOG_URL;" +
                    "    head.appendChild(script);" +
                    "})();", url);
            JsBridgeUtils.loadJavascript(webView, JsBridgeUtils.toJavascriptUrl(script));

        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public static void injectActlogForContext(WebView webView, Context context) {
        AdContract adObject = getAdModel(context);
        injectActlogScript(webView, adObject);
        // adObject may be null here. Injection then does nothing, but reportDetailShow is still
        // called with null when RegionChecker is enabled.
        if (RegionChecker.isEnabled()) {
            LandingAdEvents.reportDetailShow(adObject);
        }
    }

    public static void sendLogEvent(Context context, String callback, String data) {
        AdContract contract = getAdModel(context);
        if (null == contract) {
            return;
        }
        // Example: data {"label":"click","tag":"detail","x":"1"} gives tag "detail", label "click"
        // and extra params holding only x, because both keys are removed before toMap. Missing
        // keys give "" from optString. Malformed JSON throws and is reported, so no event is
        // logged.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String label = jsonObject.optString("label");
            String tag = jsonObject.optString("tag");

            jsonObject.remove("label");
            jsonObject.remove("tag");
            AdActionLogger.onAdEvent(contract.createEventWithParams(tag, label, JsBridgeUtils.toMap(jsonObject)));
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    private static String buildResult(String message, String data) {
        Map<String, String> map = new HashMap<>();

        map.put("message", message);
        map.put("data", data);

        return JsBridgeUtils.toJson(map);
    }

    public static String buildSuccessResult() {
        return buildResult("success", buildAppInfo());
    }

    /**
     * Gathers the app name, version and build numbers, the logger's device and user ids, and the
     * current network type, all as strings, and serializes them as one JSON object.
     */
    public static String buildAppInfo() {
        Map<String, String> params = new HashMap<>();

        params.put("appName", AppConfig.APP_DISPLAY_NAME);
        params.put("appVersion", AppConfig.UPDATE_VERSION_NAME);
        params.put("versionCode", String.valueOf(AppConfig.MIN_VERSION_CODE));
        params.put("aid", String.valueOf(AppConfig.BUILD_NUMBER));
        params.put("device_id", String.valueOf(AdActionLogger.getDeviceId()));
        params.put("user_id", String.valueOf(AdActionLogger.getUserId()));
        params.put("netType", NetworkUtils.getNetworkAccessType(com.ss.android.framework.AppContextHolder.context));

        return JsBridgeUtils.toJson(params);
    }

    public static String buildAdSuccessResult(AdContract contract) {
        return buildResult("success", buildAdInfo(contract));
    }

    public static String buildAdInfo(AdContract contract) {
        // A null contract yields "", so buildAdSuccessResult then carries an empty data value.
        if (contract == null) {
            return "";
        }

        Map<String, Object> params = new HashMap<>();

        params.put("cid", contract.getAdId());//cid
        params.put("log_extra", contract.getLogExtra());//log_extra

        return JsBridgeUtils.toJson(params);
    }

    private static AdContract getAdModel(Context context) {
        if (!isAdContext(context)) {
            return null;
        }
        return ((AdModelProvider) context).getAdModel();
    }

    /**
     * Both checks are needed: a provider whose model is still null counts as having no ad.
     */
    public static boolean isAdContext(Context context) {
        if (!(context instanceof AdModelProvider)) {
            return false;
        }
        return ((AdModelProvider) context).getAdModel() != null;
    }

    /**
     * Replaces every "{{ad_id}}" in the configured URL with contract.getAdId(). For
     * example, "host/a.js?id={{ad_id}}" with 42 gives "host/a.js?id=42". A null or empty config
     * value is returned unchanged. If the replace fails, the template URL is kept.
     */
    private static String getActlogUrl(AdContract contract) {
        String url = AdConfig.getInstance().jsActLogUrl.getValue();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (null != contract) {
            try {
                url = url.replace("{{ad_id}}", String.valueOf(contract.getAdId()));
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }
        return url;
    }
}
