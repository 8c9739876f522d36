package com.ss.android.application.app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens when the app settings data has been refreshed, so they can re-read
 * what they show (AppCore.registerListener/unregisterListener).
 */
public class AppSettingsNotifier {
    /** A screen that shows app settings. */
    public interface Listener {
        void onDataRefreshed();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Calls every registered listener's onDataRefreshed. */
    public void notifyDataRefreshed() {
        for (Listener listener : listeners) {
            listener.onDataRefreshed();
        }
    }
}
