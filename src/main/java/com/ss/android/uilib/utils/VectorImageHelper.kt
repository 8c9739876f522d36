/*
 * Inflates vector drawable resources with VectorDrawableCompat and mutates them before use. Some
 * helpers place the drawable in an ImageView, optionally tinted and with equal padding on every
 * side; others return it for a Context. Mutating before tinting keeps the tint on this instance
 * rather than on the state shared by other drawables from the same resource.
 */
package com.ss.android.uilib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object VectorImageHelper {
    fun setTintedPaddedImage(view: ImageView, @DrawableRes id: Int, tintColour: Int, padding: Int) {
        val drawable = VectorDrawableCompat.create(view.resources, id, null)
        drawable?.mutate()
        // If create returns null, the ImageView's image is cleared.
        drawable?.setTint(tintColour)

        // The padding goes through ViewUtils.dpToPx, is truncated to Int and applied to all four
        // sides.
        val paddingInPx = ViewUtils.dpToPx(view.context, padding).toInt()
        view.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx)
        view.setImageDrawable(drawable)
    }

    fun setTintedImage(view: ImageView, @DrawableRes id: Int, tintColour: Int) {
        val drawable = VectorDrawableCompat.create(view.resources, id, null)
        drawable?.mutate()
        drawable?.setTint(tintColour)

        view.setImageDrawable(drawable)
    }

    fun setPaddedImage(view: ImageView, @DrawableRes id: Int, padding: Int) {
        val drawable = VectorDrawableCompat.create(view.resources, id, null)
        drawable?.mutate()

        val paddingInPx = ViewUtils.dpToPx(view.context, padding).toInt()
        view.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx)
        view.setImageDrawable(drawable)
        view.setImageDrawable(drawable)
    }

    fun getTintedDrawable(context: Context?, @DrawableRes id: Int, tintColour: Int): Drawable? {
        // Both a null context and a failed create return null.
        if (context == null) {
            return null
        }

        VectorDrawableCompat.create(context.resources, id, null)?.run {
            mutate()
            setTint(tintColour)

            return this
        }

        return null
    }

    fun getDrawable(context: Context?, @DrawableRes id: Int): Drawable? {
        if (context == null) {
            return null
        }

        VectorDrawableCompat.create(context.resources, id, null)?.run {
            mutate()
            return this
        }

        return null
    }
}
