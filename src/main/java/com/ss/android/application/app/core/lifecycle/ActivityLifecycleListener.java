package com.ss.android.application.app.core.lifecycle;

/**
 * Registered with AppCore (addActivityListener) to hear when the app's activities are all hidden,
 * that is, when the app goes to the background.
 */
public interface ActivityLifecycleListener {
    void onHide();
}
