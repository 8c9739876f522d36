/*
 * FrameLayout that clips its content to rounded corners through RoundCornerHelper. The helper
 * receives the canvas in draw and calls drawContent back, and onSizeChanged keeps the helper's
 * clip rectangle at the view's current size.
 */
package com.ss.android.uilib.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundCornerFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RoundCornerView {
    private val roundCornerDelegate =
        RoundCornerHelper(this@RoundCornerFrameLayout)

    init {
        roundCornerDelegate.init(context, attrs, defStyleAttr)
    }

    override fun drawContent(canvas: Canvas) {
        // Goes to FrameLayout's draw directly; calling draw here would re-enter the helper without
        // end.
        super.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCornerDelegate.setSize(width, height)
    }

    override fun draw(canvas: Canvas) {
        // The base draw runs only through drawContent, called by the helper.
        roundCornerDelegate.drawRoundCorner(canvas)
    }
}
