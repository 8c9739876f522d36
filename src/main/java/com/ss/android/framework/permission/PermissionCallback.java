package com.ss.android.framework.permission;

import java.util.List;

/**
 * Told the outcome of a runtime permission request.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> permissions);
}
