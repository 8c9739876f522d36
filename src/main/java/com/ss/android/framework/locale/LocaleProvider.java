package com.ss.android.framework.locale;

import java.util.Locale;

/** Supplies a locale for the app to display. */
public interface LocaleProvider {
    Locale getLocale();
}
