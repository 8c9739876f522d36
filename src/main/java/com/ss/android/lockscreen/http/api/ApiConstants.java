package com.ss.android.lockscreen.http.api;

/** The lock screen's server path and the screen its "open the app" actions start. */
public class ApiConstants {
    public static final String FEED_PATH = "/api/lockscreen/feed";
    public static final int FEED_COUNT = 10;
    public static final String LAUNCH_TARGET = "com.ss.android.article.pagenewark.activity.SplashActivity";
}
