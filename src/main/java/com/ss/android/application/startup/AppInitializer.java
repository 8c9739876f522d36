/*
 * Runs the static InitCallback once per process on the first init call, using a flag that is
 * checked again under the class lock. initialized becomes true even when callback is null, so a
 * callback set after that first call is never run by init.
 */
package com.ss.android.application.startup;

import android.app.Application;

public class AppInitializer {
    private static boolean initialized;

    public static InitCallback callback;

    public interface InitCallback {
        void onInit(Application app);
    }

    public static void init(Application application) {
        if (initialized)
            return;

        if (!initialized) {
            synchronized (AppInitializer.class) {
                if (initialized)
                    return;
                if (callback != null)
                    callback.onInit(application);
                initialized = true;
            }
        }
    }
}
