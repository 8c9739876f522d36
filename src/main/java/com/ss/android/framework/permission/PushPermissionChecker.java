package com.ss.android.framework.permission;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the system lets this app post notifications.
 */
public class PushPermissionChecker {
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
