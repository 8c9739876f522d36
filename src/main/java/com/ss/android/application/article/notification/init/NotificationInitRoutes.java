package com.ss.android.application.article.notification.init;

import android.app.Activity;

/**
 * Where the notification module's pages are: set by NotificationModuleInit when the module starts.
 */
public final class NotificationInitRoutes {
    public static Class<? extends Activity> listActivity;
    public static Class<? extends Activity> followListActivity;
    /** The page of one notification message (extras notification_detail_msg_id/_msg_type); null while the module names none. */
    public static Class<? extends Activity> notificationDetailActivityClass;
    public static NotificationFilterProvider filterProvider;

    private NotificationInitRoutes() {
    }
}
