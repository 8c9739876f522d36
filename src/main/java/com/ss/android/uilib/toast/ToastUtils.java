/*
 * Shows toasts through the context kept in AppContextHolder, and every show method returns without
 * a toast until that context is set, for example by init. Any duration other than
 * Toast.LENGTH_LONG becomes short. The overloads that take a resource id load its string and pass
 * it to the text form. The icon form builds its own view: the text under the icon on a dark
 * rounded box, centred on screen.
 */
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
        // Only the first context is kept, so later calls to init never replace it.
        if (AppContextHolder.context == null) {
            AppContextHolder.init(context);
        }
    }

    public static void show(CharSequence text, int duration) {
        if (text != null && AppContextHolder.context != null) {
            // Mapping the duration: 1 gives a long toast, while 0 or 5 give a short one.
            Toast.makeText(AppContextHolder.context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId, int duration) {
        if (AppContextHolder.context != null) {
            show(AppContextHolder.context.getString(resId), duration);
        }
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** Shows the text of resId under icon (null: the text alone), in white on a dark rounded box. */
    public static void show(android.graphics.drawable.Drawable icon, int resId, int duration) {
        Context context = AppContextHolder.context;
        if (context == null) {
            return;
        }
        // Without an icon, this falls back to the plain toast of the resource's text.
        if (icon == null) {
            show(resId, duration);
            return;
        }
        // Density turns the dp sizes into pixels. At density 2.0 the 16 dp padding becomes 32 px
        // and the 8 dp icon gap becomes 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        android.widget.TextView view = new android.widget.TextView(context);
        view.setText(resId);
        view.setTextColor(android.graphics.Color.WHITE);
        view.setGravity(android.view.Gravity.CENTER);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to the
        // icon's intrinsic size first.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        view.setCompoundDrawables(null, icon, null, null);
        view.setCompoundDrawablePadding((int) (8 * density));
        int padding = (int) (16 * density);
        view.setPadding(padding, padding, padding, padding);
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        view.setBackground(background);
        // A toast with a custom view is built directly and given the view, instead of using
        // makeText.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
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
        // A resId of 0 means the passed text is used: showToastAt(..., 0, "Saved", ...) shows
        // "Saved".
        Toast toast = Toast.makeText(context, resId != 0 ? context.getString(resId) : text, Toast.LENGTH_SHORT);
        // The offsets are in pixels from the position that gravity picks.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }
}
