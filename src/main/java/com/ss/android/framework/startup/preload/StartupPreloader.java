package com.ss.android.framework.startup.preload;

import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.network.threadpool.ThreadPools;

/** Loads the main page's class on a pool thread while the splash shows, so opening it is quicker. */
public final class StartupPreloader {
    private StartupPreloader() {
    }

    public static void init() {
        ThreadPools.runBackground(() -> {
            Class<?> page = MainPageInit.mainPageActivity;
            if (page != null) {
                try {
                    Class.forName(page.getName(), true, page.getClassLoader());
                } catch (ClassNotFoundException ignored) {
                    // the page is already loaded under its own loader
                }
            }
        });
    }
}
