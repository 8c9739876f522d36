package com.ss.android.framework.handler;

/** What a page holds until it is destroyed; the page calls release once, in onDestroy. */
public interface PageReleaser {
    void release();
}
