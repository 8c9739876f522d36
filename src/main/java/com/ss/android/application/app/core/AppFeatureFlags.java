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
}
