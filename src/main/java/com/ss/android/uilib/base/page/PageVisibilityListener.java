package com.ss.android.uilib.base.page;

/** Told by the page that holds it when the page is created, shown, hidden, stopped or destroyed. */
public interface PageVisibilityListener {
    void onPageCreated();

    void onPageAttached();

    void onPageStarted();

    void onPageVisible();

    void onPageInvisible();

    void onPageStopped();

    void onPageDetached();

    void onPageDestroyed();
}
