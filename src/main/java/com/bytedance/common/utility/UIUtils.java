/*
 * View helpers and context-based conversions. Each view helper returns quietly on a null view,
 * while dip2Px, getScreenHeight and the resource showToast need a non-null context.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/** View helpers: visibility, size, text, toasts and screen metrics. */
public final class UIUtils {
    /** A layout size argument that leaves that dimension as it is. */
    public static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    private UIUtils() {
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Sets the view's layout width and height; -3 keeps one as it is. */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view not yet attached to a parent may have no layout params; it is then left
        // unchanged.
        if (lp == null) return;
        if (width != LAYOUT_PARAMS_KEEP_OLD) lp.width = width;
        if (height != LAYOUT_PARAMS_KEEP_OLD) lp.height = height;
        // Setting the params back is what requests a new layout; changing the fields alone would
        // not.
        view.setLayoutParams(lp);
    }

    public static void clearAnimation(View view) {
        if (view != null) view.clearAnimation();
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) view.setText(text);
    }

    public static float dip2Px(Context context, float dp) {
        // Density is pixels per dp, so 16 dp at density 2.0 gives 32 px, unrounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null) Toast.makeText(context, text, duration).show();
    }
}
