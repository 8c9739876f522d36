/*
 * Keeps the width from the last layout pass and rescales children proportionally when the
 * container's width changes.
 */
package com.ss.android.application.article.detail.newdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.ss.android.uilib.utils.ViewUtils

/**
 * When the width of the container changes, the width of every child view is scaled by the same factor.
 */
class DetailActionListHeaderContainer @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    private var lastWidth = 0

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        when {
            // The first pass with a non-zero width only records it; nothing is scaled.
            lastWidth == 0 -> lastWidth = width
            width != lastWidth -> {
                // For example, with a last width of 400 and a new width of 600, the factor is 1.5,
                // so a 100 px child is set to 150 px.
                val scaleFactor = width.toFloat() / lastWidth.toFloat()
                this.children.forEach {
                    // Children not yet measured, with a width of 0, are left alone.
                    if (it.width > 0) {
                        ViewUtils.setLayoutSize(it, (it.width * scaleFactor).toInt(), -3)
                    }
                }
                lastWidth = width
            }
        }
    }
}
