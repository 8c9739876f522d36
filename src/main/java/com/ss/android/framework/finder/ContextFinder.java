package com.ss.android.framework.finder;

import android.content.Context;

import java.util.Locale;

/** The locale the app's screens show, from the context's configuration. */
public final class ContextFinder {
    private ContextFinder() {
    }

    public static Locale find(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
