package com.alvabex.touchtileimageview.drawable;

import android.graphics.drawable.Drawable;

/**
 * Holds a drawable drawn in image rect coordinates.
 */
public class DrawableHolder<T extends Drawable> {
    private final T drawable;

    public DrawableHolder(T drawable) {
        this.drawable = drawable;
    }

    public T getDrawable() {
        return drawable;
    }
}
