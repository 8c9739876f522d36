/*
 * Holds two one-way-set flags that both start false. The ready flag can be cleared again, while
 * the attached flag has no way to be reset.
 */
package com.ss.android.application.article.ad.event;

public class AdStateFlags {
    private boolean ready = false;
    private boolean attached = false;

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }

    public boolean isAttached() {
        return attached;
    }

    public void markAttached() {
        attached = true;
    }

    public void clearReady() {
        ready = false;
    }
}
