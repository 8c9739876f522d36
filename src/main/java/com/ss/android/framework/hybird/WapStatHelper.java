/*
 * Reports WebView load statistics as StatisticManager events that carry the url, page_type, and
 * the group and item ids set by init. onPageStarted records a start time per url. onPageFinished
 * removes that time and reports the elapsed milliseconds, while onReceivedError drops it and
 * reports the error code and message. onOverrideUrl reports each overridden url without timing.
 */
package com.ss.android.framework.hybird;

import android.webkit.WebView;

import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the web pages a page loads: how long each load took, the links that were taken over
 * by the app and the loads that failed. pageType tells which kind of page reports.
 */
public class WapStatHelper {
    private long groupId;
    private long itemId;
    /**
     * Keyed by url, so a repeated start of the same url overwrites the earlier time.
     */
    private final Map<String, Long> startTimes = new HashMap<>();

    /** The article the pages belong to (0 when none). */
    public void init(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
        // Clearing drops the start times left over from the previous article's pages.
        startTimes.clear();
    }

    public void onPageStarted(WebView view, String url, int pageType) {
        if (url != null) {
            startTimes.put(url, System.currentTimeMillis());
        }
    }

    public void onPageFinished(WebView view, String url, int pageType) {
        // Removing the entry means only the first finish after a start is reported. For example, a
        // start at 1000 ms and a finish at 1350 ms give a duration of 350.
        Long start = url == null ? null : startTimes.remove(url);
        if (start == null) {
            return;
        }
        Map<String, Object> params = base(url, pageType);
        params.put("duration", System.currentTimeMillis() - start);
        send("wap_load_finish", params);
    }

    public void onOverrideUrl(WebView view, String url, int pageType) {
        send("wap_override_url", base(url, pageType));
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl, int pageType) {
        if (failingUrl != null) {
            startTimes.remove(failingUrl);
        }
        Map<String, Object> params = base(failingUrl, pageType);
        params.put("error_code", errorCode);
        params.put("error_msg", description);
        send("wap_load_error", params);
    }

    private Map<String, Object> base(String url, int pageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("page_type", pageType);
        params.put("group_id", groupId);
        params.put("item_id", itemId);
        return params;
    }

    private static void send(String name, Map<String, Object> params) {
        StatisticManager.onEvent(new StatisticEvent(name).combineMap(params));
    }
}
