package com.ss.android.application.app.core.listener;

/** Told by AppCore once the app's core (its settings) is ready. */
public interface AppCoreListener {
    void onAppCoreReady();
}
