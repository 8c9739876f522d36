package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The body of /api/2/notification/read: the notifications the user has seen. */
public class NotificationReadRequest {
    @SerializedName("notification_ids")
    public List<Long> notificationIds;

    public NotificationReadRequest(List<Long> notificationIds) {
        this.notificationIds = notificationIds;
    }
}
