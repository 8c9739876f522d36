package com.ss.android.application.article.notification.init;

import com.google.gson.JsonObject;

/**
 * Gives the filters the notification list is asked for with.
 */
public interface NotificationFilterProvider {
    JsonObject getNotificationFilters();
}
