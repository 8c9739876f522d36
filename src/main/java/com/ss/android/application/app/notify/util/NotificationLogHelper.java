package com.ss.android.application.app.notify.util;

import android.net.Uri;

/** The log extra a push's uri carries for the pages it opens. */
public final class NotificationLogHelper {
    private NotificationLogHelper() {
    }

    public static String getLogExtra(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter("log_extra");
    }
}
