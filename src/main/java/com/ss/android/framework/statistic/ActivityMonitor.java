/*
 * Holds one shared monitor, and each added listener is given the first resumed activity its
 * shouldStart accepts, after which that listener is dropped. addListener hooks the monitor into
 * the application, onActivityResumed does the matching, and the other callbacks do nothing.
 */
package com.ss.android.framework.statistic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ss.android.framework.AppContextHolder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells each listener once, on the first resumed activity it accepts, that it may start. The
 * lifecycle callbacks are registered on the application when the first listener is added.
 */
public final class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    public interface ActivityListener {
        void onActivityReady(Activity activity);

        boolean shouldStart(Activity activity);
    }

    private static final ActivityMonitor sInstance = new ActivityMonitor();
    private final CopyOnWriteArrayList<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the addListener lock. It is set only once a non-null application has taken the
     * callbacks, so listeners added while the application is null wait for a later addListener.
     */
    private boolean registered;

    public static ActivityMonitor getInstance() {
        return sInstance;
    }

    public synchronized void addListener(ActivityListener listener) {
        listeners.add(listener);
        if (!registered && AppContextHolder.application != null) {
            AppContextHolder.application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The copy-on-write snapshot allows removal inside the loop. Only the caller whose remove
        // succeeds notifies, so a listener fires once. A listener whose shouldStart refuses stays
        // for later resumes.
        for (ActivityListener l : listeners) {
            if (l.shouldStart(activity) && listeners.remove(l)) {
                l.onActivityReady(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
