/*
 * Describes one list row by icon resource, id, order and label, and produces the icon drawable on
 * demand through either the vector-compat loader or the platform loader.
 */
package com.ss.android.application.app.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class MeItem {
    public final int iconRes;
    public final int id;
    public final int order;
    public String label;
    protected Drawable cachedIcon;
    private boolean useVectorCompat = false;

    public MeItem(int iconRes, int id, int order) {
        this(iconRes, id, order, false);
    }

    public MeItem(int iconRes, int id, int order, boolean useCompatDrawable) {
        this.iconRes = iconRes;
        this.id = id;
        this.order = order;

        cachedIcon = null;
        this.useVectorCompat = useCompatDrawable;
    }

    /**
     * Returns cachedIcon when set; otherwise loads a new drawable on every call without storing
     * it, and returns null when iconRes is 0 or below.
     */
    public Drawable getIcon(Context context) {
        if (cachedIcon != null) {
            return cachedIcon;
        } else if (iconRes > 0) {
            if (useVectorCompat) {
                return VectorDrawableCompat.create(context.getResources(), iconRes, null);
            }

            // Context.getDrawable exists from Lollipop on; older versions fall back to
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getDrawable(iconRes);
            }
            return context.getResources().getDrawable(iconRes);
        } else {
            return null;
        }
    }
}
