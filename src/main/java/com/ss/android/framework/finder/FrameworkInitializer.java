package com.ss.android.framework.finder;

import android.app.Application;

import com.ss.android.framework.AppContextHolder;

/** Sets up the framework's application context. */
public class FrameworkInitializer {
    public static void init(Application application) {
        AppContextHolder.init(application);
    }
}
