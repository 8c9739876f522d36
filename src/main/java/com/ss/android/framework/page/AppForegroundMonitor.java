/*
 * Passes app background and foreground changes, with the page name, to every registered listener,
 * in the caller's thread and in registration order.
 */
package com.ss.android.framework.page;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when the app goes to the background or comes back (PageStayTracker drives it). */
public final class AppForegroundMonitor {
    public interface Listener {
        void onEnterBackground(String pageName);

        void onEnterForeground(String pageName);
    }

    private static final AppForegroundMonitor sInstance = new AppForegroundMonitor();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static AppForegroundMonitor getInstance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        // A listener that is already present by equals isn't added again, so it hears each change
        // once.
        listeners.addIfAbsent(listener);
    }

    public void onAppStateChanged(boolean background, String pageName) {
        // The copy-on-write list is iterated as a snapshot, so a listener added during dispatch is
        // called only from the next change onward.
        for (Listener l : listeners) {
            if (background) {
                l.onEnterBackground(pageName);
            } else {
                l.onEnterForeground(pageName);
            }
        }
    }
}
