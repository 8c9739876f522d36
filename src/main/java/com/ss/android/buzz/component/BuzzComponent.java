package com.ss.android.buzz.component;

import com.ss.android.AppComponent;

/** The root component, published at start for the buzz screens. */
public final class BuzzComponent {
    public static volatile AppComponent component;

    private BuzzComponent() {
    }
}
