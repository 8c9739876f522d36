package com.ss.android.application.app.browser.offline;

import android.content.Context;

import java.io.File;

/** The folder of web resources the browser serves without the network; made at start. */
public final class OfflineBrowser {
    private OfflineBrowser() {
    }

    public static void init(Context context) {
        new File(context.getFilesDir(), "offline").mkdirs();
    }
}
