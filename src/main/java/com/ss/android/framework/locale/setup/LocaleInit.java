package com.ss.android.framework.locale.setup;

import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.finder.ContextFinder;

import java.util.Locale;

/** At start, the process's default locale follows the locale the app's resources use. */
public final class LocaleInit {
    private LocaleInit() {
    }

    public static void init() {
        if (AppContextHolder.context != null) {
            Locale.setDefault(ContextFinder.find(AppContextHolder.context));
        }
    }
}
