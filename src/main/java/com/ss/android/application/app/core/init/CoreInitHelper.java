package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.framework.AppContextHolder;

/** The core's first step once AppCore is attached: the first-launch mark is read and recorded. */
public final class CoreInitHelper {
    private CoreInitHelper() {
    }

    public static void init() {
        AppCore.getInstance().ensureInit(AppContextHolder.context);
        AppCore.getInstance().isFirstLaunch();
    }
}
