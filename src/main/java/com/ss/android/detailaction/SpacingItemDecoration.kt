/*
 * Adds horizontal gaps between items of a RecyclerView, only for views whose tag is one of four
 * holder types: the first item gets edgeSpacing on its left, the last edgeSpacing on its right,
 * the rest spacing on their right.
 */
package com.ss.android.detailaction

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int, private val edgeSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = view.getTag()
        if(holder !is IconViewHolder && holder !is AnimatedViewHolder && holder !is ContactViewHolder && holder !is GuideViewHolder) {
            return
        }
        val adapterPosition = parent.getChildAdapterPosition(view)
        if(adapterPosition == 0) {
            outRect.left = edgeSpacing
        }
        // With three items, positions 0 and 1 get spacing on the right and position 2 gets
        // edgeSpacing.
        if (adapterPosition != state.itemCount - 1) {
            outRect.right = spacing
        } else {
            outRect.right = edgeSpacing
        }
    }
}
