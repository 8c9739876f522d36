/*
 * Orientation listener whose enable and disable calls lock on the listener instance, so calls from
 * different threads cannot overlap. Subclasses still supply onOrientationChanged.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class SynchronizedOrientationListener extends OrientationEventListener {
    public SynchronizedOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void enable() {
        synchronized (this) {
            super.enable();
        }
    }

    @Override
    public void disable() {
        synchronized (this) {
            super.disable();
        }
    }
}
