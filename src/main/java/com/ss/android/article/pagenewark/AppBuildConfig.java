package com.ss.android.article.pagenewark;

/**
 * Build constants the start-up wiring reads: the app's own router scheme is "snssdk" followed by
 * BUZZ_ROUTER_SCHEME (snssdk1342://...).
 */
public final class AppBuildConfig {
    public static final String BUZZ_ROUTER_SCHEME = "1342";
    /** A release build: the debug-only route redirects stay off. */
    public static final boolean IS_DEBUG = false;

    private AppBuildConfig() {
    }
}
