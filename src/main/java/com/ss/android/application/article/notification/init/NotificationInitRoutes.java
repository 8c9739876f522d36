package com.ss.android.application.article.notification.init;

import android.app.Activity;

/**
 * Where the notification module's pages are: set by NotificationModuleInit when the module starts.
 */
public final class NotificationInitRoutes {
    public static Class<? extends Activity> listActivity;
    public static Class<? extends Activity> followListActivity;
    public static NotificationFilterProvider filterProvider;

    private NotificationInitRoutes() {
    }
}
