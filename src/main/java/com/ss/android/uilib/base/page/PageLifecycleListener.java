package com.ss.android.uilib.base.page;

/**
 * Hears a page's lifecycle from the page that hosts it: created, view created, resumed, started,
 * stopped, destroyed, and shown or hidden as the user moves between pages.
 */
public interface PageLifecycleListener {
    void onPageCreate();

    void onPageViewCreated();

    void onPageResume();

    void onStart();

    void onPageStop();

    void onPageDestroy();

    void onShow();

    void onHide();
}
