package com.ss.android.application.app.core;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files. */
public final class AppFeatureFlags {
    private AppFeatureFlags() {
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    /** Debug entries show in debug builds only. */
    public static boolean isDebugEnabled() {
        return com.ss.android.framework.statistic.RegionChecker.isDebugEnabled();
    }

    /** Whether a shared APK's injected info is read back and logged: in debug builds only. */
    public static boolean isApkInjectLogEnabled() {
        return isDebugEnabled();
    }
}
