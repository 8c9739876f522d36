package com.ss.android.utils.app;

import com.ss.android.framework.locale.LocaleProvider;

import org.greenrobot.eventbus.EventBus;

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

    /** Hands an app-wide event (the new locale list...) to its subscribers on the event bus. */
    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    LocaleProvider getLocaleProvider() {
        return localeProviders.isEmpty() ? null : localeProviders.get(localeProviders.size() - 1);
    }
}
