/*
 * Runs runtime permission requests for activities and fragments and routes each result to the
 * callback that asked. A request already fully granted calls onGranted at once; otherwise its
 * callback waits in a shared pending map until the page forwards its result to
 * onRequestPermissionsResult, which tells and removes every waiting entry whose permissions that
 * result names. The dialog overload first shows a rationale that can't be dismissed: OK leads into
 * the plain request and cancel reports the permissions not held. Fragment overloads pass their
 * activity through.
 */
package com.ss.android.framework.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
    /**
     * One shared instance, so the requests of every page wait in the same pending map.
     */
    private static final PermissionManager INSTANCE = new PermissionManager();
    /**
     * Keyed by the array object, not its contents: arrays compare by identity, so passing the same
     * array again replaces its callback while an equal new array adds an entry. Insertion order
     * sets the order in which callbacks run.
     */
    private final Map<String[], PermissionCallback> pending = new LinkedHashMap<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty list holds true, so a request for no permissions calls onGranted at once.
     */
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
        // Every request uses request code 1; results are matched to callbacks by permission names
        // instead.
        pending.put(permissions, callback);
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    /** Shows the rationale dialog first (when given and still needed); "cancel" denies without asking. */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback, PermissionDialog dialog) {
        if (dialog == null || hasPermissions(activity, permissions)) {
            requestPermissions(activity, permissions, callback);
            return;
        }
        // The String constructor's message wins; the resource constructor leaves it null, so its
        // id is looked up.
        String message = dialog.message != null ? dialog.message : activity.getString(dialog.messageResId);
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (dialog.positiveListener != null) {
                        dialog.positiveListener.onClick(d, which);
                    }
                    requestPermissions(activity, permissions, callback);
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (dialog.negativeListener != null) {
                        dialog.negativeListener.onClick(d, which);
                    }
                    // Only permissions still missing are reported: asked for camera and microphone
                    // with microphone already held, onDenied gets [camera].
                    List<String> denied = new ArrayList<>();
                    for (String p : permissions) {
                        if (!hasPermission(activity, p)) {
                            denied.add(p);
                        }
                    }
                    callback.onDenied(denied);
                }).show();
    }

    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        requestPermissions(fragment.requireActivity(), permissions, callback);
    }

    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback, PermissionDialog dialog) {
        requestPermissions(fragment.requireActivity(), permissions, callback, dialog);
    }

    /**
     * The page must forward its own onRequestPermissionsResult here, or pending callbacks never
     * fire.
     */
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Iterates a copy so entries can be removed inside the loop.
        for (Map.Entry<String[], PermissionCallback> e : new ArrayList<>(pending.entrySet())) {
            // Each entry whose permissions all appear in the result is told, and each gets the
            // denied list of the whole result, not only of its own permissions.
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

    /** The rationale shown before the system asks: a string resource or a ready message. */
    public static class PermissionDialog {
        final int messageResId;
        final String message;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        public PermissionDialog(int messageResId) {
            this.messageResId = messageResId;
            this.message = null;
        }

        public PermissionDialog(String message) {
            this.messageResId = 0;
            this.message = message;
        }

        public void setPositiveClickListener(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
        }

        public void setNegativeClickListener(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
        }
    }
}
