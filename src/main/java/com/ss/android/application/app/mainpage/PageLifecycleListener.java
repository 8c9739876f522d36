/*
 * A pair of callbacks for when a page starts and when it stops.
 */
package com.ss.android.application.app.mainpage;

public interface PageLifecycleListener {
    void onPageStart();

    void onPageStop();
}
