/*
 * ConstraintLayout whose content is clipped to per-corner radii by RoundCornerHelper. draw hands
 * the canvas to the helper, which calls back drawContent for the real drawing. onSizeChanged
 * passes the new size so the clip rectangle matches the view.
 */
package com.ss.android.uilib.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class RoundCornerConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(
    context, attrs, defStyleAttr
), RoundCornerView {
    private val roundCornerHelper = RoundCornerHelper(this)

    init {
        roundCornerHelper.init(context, attrs, defStyleAttr)
    }

    override fun drawContent(canvas: Canvas) {
        // Calls super.draw, not this class's draw, which would loop back into the helper.
        super.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCornerHelper.setSize(width, height)
    }

    override fun draw(canvas: Canvas) {
        // super.draw is not called here; the helper reaches it through drawContent.
        roundCornerHelper.drawRoundCorner(canvas)
    }
}
