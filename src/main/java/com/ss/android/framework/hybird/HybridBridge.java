package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The bridge between a web page and the app: the page calls the app by opening app-scheme links
 * (host = the call, query = its parameters); the app answers with callbacks and events that run in
 * the page as script, through window.appBridge.handleMessage(message).
 */
public class HybridBridge {
    private final Context mContext;
    private final WebView mWebView;
    private StatEvent mStat;
    private EventParamHelper mEventParams;
    private final List<AbsJsBridge> mBridges = new ArrayList<>();

    /** The log extra of the page the bridge serves (its host sets it), which the calls it opens carry on. */
    protected String logExtra;

    public HybridBridge(Context context, WebView webView, StatEvent stat) {
        mContext = context;
        mWebView = webView;
        mStat = stat;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public StatEvent getStat() {
        return mStat;
    }

    public void refreshParams(StatEvent stat) {
        mStat = stat;
    }

    public EventParamHelper getEventParams() {
        return mEventParams;
    }

    public void setEventParams(EventParamHelper eventParams) {
        mEventParams = eventParams;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    /** Adds a bridge that answers the hosts it registered. */
    public void addJsBridge(AbsJsBridge bridge) {
        if (bridge != null && !mBridges.contains(bridge)) {
            mBridges.add(bridge);
        }
    }

    /** Hands the call to the added bridge that registered its host; true when one handled it. */
    public boolean handleUri(Uri uri) {
        if (uri == null || !AbsJsBridge.isSupportedHost(uri.getHost())) {
            return false;
        }
        for (AbsJsBridge bridge : mBridges) {
            if (bridge.handleUri(mWebView, uri)) {
                return true;
            }
        }
        return false;
    }

    public void onResume() {
        sendJsonEvent("visible", new JSONObject());
    }

    public void onPause() {
        sendJsonEvent("invisible", new JSONObject());
    }

    public void onDestroy() {
        mBridges.clear();
    }

    /** The query parameter of a call, or null when the link has none of that name. */
    public static String getParameterString(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /** The query parameter of a call; "" when absent. */
    public String getParam(Uri uri, String key) {
        String value = getParameterString(uri, key);
        return value == null ? "" : value;
    }

    public int getParamInt(Uri uri, String key, int def) {
        try {
            return Integer.parseInt(getParam(uri, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The query parameter of a call as an int; 0 when absent or no number. */
    public static int getParamInt(Uri uri, String key) {
        try {
            String value = getParameterString(uri, key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The query parameter of a call as a flag ("1" or "true"); false when absent. */
    public static boolean getParamBoolean(Uri uri, String key) {
        String value = getParameterString(uri, key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public long getParamLong(Uri uri, String key, long def) {
        try {
            return Long.parseLong(getParam(uri, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getParamBoolean(Uri uri, String key, boolean def) {
        String value = getParam(uri, key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public void setFontSize(String fontSize) {
        JSONObject data = new JSONObject();
        try {
            data.put("font_size", fontSize);
        } catch (JSONException ignored) {
        }
        sendJsonEvent("fontSizeChange", data);
    }

    public void switchTab(String tab) {
        JSONObject data = new JSONObject();
        try {
            data.put("tab", tab);
        } catch (JSONException ignored) {
        }
        sendJsonEvent("switchTab", data);
    }

    /** Answers the page's call named callbackName. */
    public void sendCallback(String callbackName, JSONObject data) {
        send("callback", callbackName, data);
    }

    public void sendCallback(String callbackName, Map<String, ?> data) {
        sendCallback(callbackName, new JSONObject(data));
    }

    /** Tells the page of an event of the app. */
    public void sendJsonEvent(String event, JSONObject data) {
        send("event", event, data);
    }

    public void sendEvent(String event, Map<String, ?> data) {
        sendJsonEvent(event, new JSONObject(data));
    }

    private void send(String type, String name, JSONObject data) {
        if (mWebView == null || TextUtils.isEmpty(name)) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("name", name);
            message.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException ignored) {
        }
        final String script = "javascript:window.appBridge&&window.appBridge.handleMessage(" + message + ")";
        mWebView.post(() -> mWebView.loadUrl(script));
    }
}
