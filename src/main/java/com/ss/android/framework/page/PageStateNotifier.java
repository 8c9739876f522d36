/*
 * Holds no listeners of its own. Each PageStateListener is wrapped in an AppForegroundMonitor
 * listener that maps background to onBackground and foreground to onForeground.
 */
package com.ss.android.framework.page;

/** App foreground/background changes, told with the page on top; AppForegroundMonitor drives it. */
public final class PageStateNotifier {
    public interface PageStateListener {
        void onForeground(String topActivity);

        void onBackground(String topActivity);
    }

    private static final PageStateNotifier sInstance = new PageStateNotifier();

    public static PageStateNotifier getInstance() {
        return sInstance;
    }

    public void addListener(final PageStateListener listener) {
        // A new wrapper is made on every call, so the monitor's duplicate check never matches. A
        // listener added twice is therefore told twice.
        AppForegroundMonitor.getInstance().addListener(new AppForegroundMonitor.Listener() {
            @Override
            public void onEnterBackground(String pageName) {
                listener.onBackground(pageName);
            }

            @Override
            public void onEnterForeground(String pageName) {
                listener.onForeground(pageName);
            }
        });
    }
}
