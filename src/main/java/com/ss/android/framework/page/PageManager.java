/*
 * Broadcasts page starts and stops by name to its listeners, on the caller's thread, in the order
 * they were added.
 */
package com.ss.android.framework.page;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners each page that starts and stops, by name. */
public final class PageManager {
    private static final PageManager INSTANCE = new PageManager();
    private final List<PageListener> mListeners = new CopyOnWriteArrayList<>();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PageListener listener) {
        // Unlike AppForegroundMonitor, this allows duplicates, so a listener added twice is called
        // twice per event. There is no way to remove a listener.
        mListeners.add(listener);
    }

    public void onPageStart(String pageName) {
        // The copy-on-write list lets a listener add another while an event is being dispatched,
        // without a ConcurrentModificationException.
        for (PageListener l : mListeners) {
            l.onPageStart(pageName);
        }
    }

    public void onPageStop(String pageName) {
        for (PageListener l : mListeners) {
            l.onPageStop(pageName);
        }
    }

    public interface PageListener {
        void onPageStart(String pageName);

        void onPageStop(String pageName);
    }
}
