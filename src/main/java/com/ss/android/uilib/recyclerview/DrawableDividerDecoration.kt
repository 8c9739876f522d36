/*
 * getItemOffsets reserves one divider's thickness after each item that hasDivider accepts, and
 * onDraw paints the drawable into that space for each attached child, so both use the same test
 * and axis. Vertical lists get bottom space and a bar across; horizontal ones get right space and
 * a bar down. A missing drawable turns both off.
 */
package com.ss.android.uilib.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a drawable between the items of a list, inset by insetStart and insetEnd (dp) across it;
 * after the last item only when drawLast is set.
 */
class DrawableDividerDecoration(
    context: Context,
    drawableRes: Int,
    insetStart: Int,
    insetEnd: Int,
    private val drawLast: Boolean
) : RecyclerView.ItemDecoration() {
    private val divider: Drawable? = ContextCompat.getDrawable(context, drawableRes)
    private val density = context.resources.displayMetrics.density
    /**
     * Insets are converted from dp to whole pixels, e.g. 16 at density 2.5 gives 40px.
     */
    private val startPx = (insetStart * density).toInt()
    private val endPx = (insetEnd * density).toInt()

    /**
     * A layout manager that is not a LinearLayoutManager counts as vertical.
     */
    private fun isHorizontal(parent: RecyclerView): Boolean =
        (parent.layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // A view without an adapter position gets no divider. With 5 items and drawLast false,
        // positions 0 to 3 get one and 4 does not.
        return position != RecyclerView.NO_POSITION && (drawLast || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        if (!hasDivider(parent, view)) return
        // A negative intrinsic size, reported by drawables with no size of their own, reserves no
        // space.
        if (isHorizontal(parent)) outRect.right = d.intrinsicWidth.coerceAtLeast(0) else outRect.bottom = d.intrinsicHeight.coerceAtLeast(0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val horizontal = isHorizontal(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            if (horizontal) {
                val left = child.right
                d.setBounds(left, parent.paddingTop + startPx, left + d.intrinsicWidth.coerceAtLeast(0), parent.height - parent.paddingBottom - endPx)
            } else {
                val top = child.bottom
                d.setBounds(parent.paddingLeft + startPx, top, parent.width - parent.paddingRight - endPx, top + d.intrinsicHeight.coerceAtLeast(0))
            }
            d.draw(c)
        }
    }
}
