/*
 * Draws a half-dp line in color C5_test across the bottom of each visible row whose view type is
 * 2, 3, 6 or 7. The line is inset 16 dp from the list's padded left and right edges. Each row's
 * type is read through the adapter at draw time, so the dividers follow the adapter's current
 * list.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.whatshot.R
import com.ss.android.utils.dpToPx

class VoteItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    /**
     * Both sizes are converted to pixels once, at construction, and the line height can be a
     * fraction of a pixel.
     */
    private val margin = dpToPx(16, context)
    private val height = dpToPx(.5f, context)

    init {
        paint.color = context.resources.getColor(R.color.C5_test)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        canvas.save()
        val left = parent.paddingLeft + margin
        val right = parent.width - parent.paddingRight - margin
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            val position: Int = parent.getChildAdapterPosition(child)
            // The type is -1 when no adapter is attached, and -1 never gets a divider.
            val type: Int = parent.adapter?.getItemViewType(position) ?: -1
            if (shouldDrawDivider(type)) {
                // The rectangle's top sits at the child's bottom minus the line height, so the
                // line overlaps the row instead of adding space below it.
                canvas.drawRect(left, child.bottom - height, right, child.bottom.toFloat(), paint)
            }
        }

        canvas.restore()
    }

    private fun shouldDrawDivider(type: Int): Boolean {
        return type == 2
                || type == 3
                || type == 6
                || type == 7
    }
}
