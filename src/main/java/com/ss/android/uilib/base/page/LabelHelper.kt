package com.ss.android.uilib.base.page

import android.content.Context
import android.graphics.drawable.Drawable
import com.ss.android.uilib.utils.ProfileIcons

/** The user-type badge drawn on a corner of an avatar: its icon and its size for an avatar width. */
object LabelHelper {
    /** A third of the avatar, at least 12dp. */
    @JvmStatic
    fun getLabelSize(context: Context, width: Int): Int {
        val min = (12 * context.resources.displayMetrics.density).toInt()
        return if (width <= 0) 0 else maxOf(width / 3, min)
    }

    @JvmStatic
    fun getLabelDrawable(label: String?, context: Context): Drawable? {
        val size = (16 * context.resources.displayMetrics.density).toInt()
        return ProfileIcons.getVectorIcon(context.resources, label, size, size)
    }
}
