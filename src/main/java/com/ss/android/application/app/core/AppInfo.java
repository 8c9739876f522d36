package com.ss.android.application.app.core;

import java.net.URI;

/** The app's name and version as the upload settings send them: the name is one letter then the API host. */
public final class AppInfo {
    public static String appName = "i" + URI.create(Constants.API_HOST_I).getAuthority();
    public static int versionCode = Constants.API_VERSION;

    private AppInfo() {
    }
}
