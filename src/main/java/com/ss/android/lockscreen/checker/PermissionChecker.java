package com.ss.android.lockscreen.checker;

import android.os.Build;
import android.provider.Settings;

import com.ss.android.lockscreen.LockScreenManager;

/**
 * Whether the lock screen may be drawn over other apps (always on devices before Android 6).
 */
public class PermissionChecker {
    private static final PermissionChecker sInstance = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return sInstance;
    }

    public boolean check() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(LockScreenManager.getInstance().getContext());
    }
}
