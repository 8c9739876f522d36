package com.ss.android.application.app.debug;

import android.app.Activity;

/** Where the debug page is; a build with a debug page sets it, and its entry shows only in debug builds. */
public final class DebugRoutes {
    public static Class<? extends Activity> debugActivityClass;

    private DebugRoutes() {
    }
}
