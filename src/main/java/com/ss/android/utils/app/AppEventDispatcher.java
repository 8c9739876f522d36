package com.ss.android.utils.app;

import com.ss.android.framework.locale.LocaleProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** App-wide registrations; the latest locale provider decides the app's locale when none was chosen. */
public final class AppEventDispatcher {
    private static final AppEventDispatcher INSTANCE = new AppEventDispatcher();
    private final List<LocaleProvider> localeProviders = new CopyOnWriteArrayList<>();

    public static AppEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addLocaleProvider(LocaleProvider provider) {
        localeProviders.add(provider);
    }

    LocaleProvider getLocaleProvider() {
        return localeProviders.isEmpty() ? null : localeProviders.get(localeProviders.size() - 1);
    }
}
