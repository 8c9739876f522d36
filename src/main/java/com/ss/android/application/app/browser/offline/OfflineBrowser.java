package com.ss.android.application.app.browser.offline;

import android.content.Context;

import java.io.File;

/** The folder of web resources the browser serves without the network; made at start. */
public final class OfflineBrowser {
    private static volatile File sDir;

    private OfflineBrowser() {
    }

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "offline");
        dir.mkdirs();
        sDir = dir;
    }

    public static File getDir() {
        return sDir;
    }
}
