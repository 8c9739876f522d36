// Stands in for Play Core's SplitCompat: the app ships as one APK here, so there are no split APKs to load.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public final class SplitCompat {
    private SplitCompat() {
    }

    public static boolean install(Context context) {
        return context != null;
    }
}
