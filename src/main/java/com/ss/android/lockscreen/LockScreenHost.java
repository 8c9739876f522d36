package com.ss.android.lockscreen;

import android.app.Activity;

/** What the app hosting the lock screen lends it: its settings screen and its branding. */
public class LockScreenHost {
    public interface Callback {
        void openSettings(Activity activity);

        boolean isBrandingEnabled();

        int getBackgroundResId();

        int getLogoResId();
    }
}
