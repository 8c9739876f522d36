package com.ss.android.framework.app;

import com.ss.android.article.pagenewark.AppConfig;

/** The app's id, for the scheme names and the requests that carry it. */
public final class AppContextInfo {
    private AppContextInfo() {
    }

    public static String getAppId() {
        return AppConfig.APP_ID_STRING;
    }
}
