package com.ss.android.uilib.toast;

import android.content.Context;
import android.widget.Toast;

import com.ss.android.framework.AppContextHolder;

/** Shows short (0) or long (1) toasts with the application's context. */
public final class ToastUtils {
    private ToastUtils() {
    }

    /** Keeps the application's context for the toasts when nothing has set it yet. */
    public static void init(Context context) {
        if (AppContextHolder.context == null) {
            AppContextHolder.init(context);
        }
    }

    public static void show(CharSequence text, int duration) {
        if (text != null && AppContextHolder.context != null) {
            Toast.makeText(AppContextHolder.context, text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId, int duration) {
        if (AppContextHolder.context != null) {
            show(AppContextHolder.context.getString(resId), duration);
        }
    }

    public static void show(CharSequence text) {
        show(text, 0);
    }

    public static void show(int resId) {
        show(resId, 0);
    }

    public static void showToast(int resId, int duration) {
        show(resId, duration);
    }

    /** Shows the text of resId (or text when resId is 0) at gravity, moved by the offsets. */
    public static void showToastAt(int iconGravity, android.graphics.drawable.Drawable icon, int resId,
            CharSequence text, int textGravity, int gravity, int xOffset, int yOffset) {
        Context context = AppContextHolder.context;
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, resId != 0 ? context.getString(resId) : text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showToast(CharSequence text) {
        show(text, 0);
    }
}
