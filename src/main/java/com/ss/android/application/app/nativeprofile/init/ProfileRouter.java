package com.ss.android.application.app.nativeprofile.init;

import android.app.Activity;

/**
 * The screen a user's profile opens in, set by NativeProfileModuleInit.
 */
public final class ProfileRouter {
    public static Class<? extends Activity> profileActivityClass;

    private ProfileRouter() {
    }
}
