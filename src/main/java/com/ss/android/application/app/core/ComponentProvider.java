/*
 * Keeps one process-wide ComponentProvider whose getComponent builds the AppComponent on its first
 * call and returns that same component on every later call, so all callers share one graph.
 */
package com.ss.android.application.app.core;

import com.ss.android.AppComponent;
import com.ss.android.ApplicationComponent;

/** Builds the application's root component once, from the running application, and injects it. */
public final class ComponentProvider {
    private static final ComponentProvider sInstance = new ComponentProvider();
    private AppComponent component;

    public static ComponentProvider getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two components
     * or inject the application twice.
     */
    public synchronized AppComponent getComponent() {
        if (component == null) {
            AppComponent.Builder builder = ApplicationComponent.create();
            builder.seedInstance(BaseApplication.getInstance());
            component = builder.build();
            // Injection sits inside the null check, so the application is injected only once, when
            // the component is first built.
            component.inject(BaseApplication.getInstance());
        }
        return component;
    }
}
