/*
 * Sends push statistics through StatisticManager. A tap reads the message's ids from the launching
 * intent into a push_click event. A detail page reports push_detail_open only when its extras
 * carry from_notification, and adds a v3 copy when event params are given.
 */
package com.ss.android.application.app.notify.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;

import java.util.HashMap;
import java.util.Map;

/** Statistics of push messages: a tap on one and the detail page it opened. */
public final class NotificationReporter {
    private NotificationReporter() {
    }

    public static void onNotificationClicked(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Missing extras fall back to defaults: 0 for the group, and -1 for msg_from and impr_id.
        params.put("group_id", intent.getLongExtra("message_group_id", 0));
        params.put("msg_from", intent.getIntExtra("msg_from", -1));
        params.put("impr_id", intent.getLongExtra("message_impr_id", -1));
        // Sent as 1 or 0 rather than as a boolean.
        params.put("has_image", intent.getBooleanExtra("has_image", false) ? 1 : 0);
        StatisticManager.onEvent(context, new StatisticEvent("push_click").combineMap(params));
    }

    public static void onDetailOpened(Context context, String url, Bundle extras, EventParamHelper eventHelper) {
        // A detail page that was not opened from a notification reports nothing.
        if (extras == null || !extras.getBoolean("from_notification", false)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("msg_from", extras.getInt("msg_from", -1));
        params.put("impr_id", extras.getLong("message_impr_id", -1));
        StatisticEvent event = new StatisticEvent("push_detail_open").combineMap(params);
        StatisticManager.onEvent(context, event);
        if (eventHelper != null) {
            // The same event is sent a second time, converted with the page's params.
            StatisticManager.onEvent(context, event.toV3(eventHelper));
        }
    }
}
