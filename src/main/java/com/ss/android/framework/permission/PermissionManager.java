package com.ss.android.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and tells each request's callback the outcome when the page passes the results back.
 */
public final class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private final Map<String[], PermissionCallback> pending = new LinkedHashMap<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            if (!hasPermission(context, p)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        pending.put(permissions, callback);
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        requestPermissions(fragment.requireActivity(), permissions, callback);
    }

    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        for (Map.Entry<String[], PermissionCallback> e : new ArrayList<>(pending.entrySet())) {
            if (java.util.Arrays.asList(permissions).containsAll(java.util.Arrays.asList(e.getKey()))) {
                pending.remove(e.getKey());
                if (denied.isEmpty()) {
                    e.getValue().onGranted();
                } else {
                    e.getValue().onDenied(denied);
                }
            }
        }
    }
}
