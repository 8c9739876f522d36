package com.ss.android.application.app.core.init;

import com.ss.android.framework.AppContextHolder;

import java.io.File;

/** Removes what older versions left behind: their WebView database cache folder. */
public final class LegacyInit {
    private LegacyInit() {
    }

    public static void init() {
        File dir = new File(AppContextHolder.context.getCacheDir(), "webviewCacheChromium");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }
}
