// Stands in for the vendor anti-fraud SDK's permission helper: asks the platform whether a
// permission is granted.
package com.bytedance.common.antifraud.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
