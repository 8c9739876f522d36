/*
 * Static holder for the process's application context, its Application and its package name, which
 * other classes read directly once init has run.
 */
package com.ss.android.framework;

import android.app.Application;
import android.content.Context;

/**
 * The application and its context, set once by the Application as it attaches.
 */
public final class AppContextHolder {
    public static Context context;
    public static Context appContext;
    public static Application application;
    public static Application sApplication;
    public static String packageName;
    public static String appId;
    public static int updateVersionCode;
    public static String prefKey = "app_pref_key";

    private AppContextHolder() {
    }

    public static void init(Context base) {
        // Prefers the application context so that a short-lived context passed in is not held;
        // falls back to base when that is null.
        Context app = base.getApplicationContext() != null ? base.getApplicationContext() : base;
        context = app;
        appContext = app;
        // The Application fields keep their old values unless base is itself an Application.
        if (base instanceof Application) {
            application = (Application) base;
            sApplication = application;
        }
        packageName = base.getPackageName();
    }
}
