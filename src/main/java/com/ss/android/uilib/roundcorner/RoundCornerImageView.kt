/*
 * Rounds the corners of an image view by sending every draw through a RoundCornerHelper, which is
 * set up from the view's attributes and given the view's size on each size change. The helper
 * paints the image itself back through drawContent.
 */
package com.ss.android.uilib.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.ss.android.uilib.base.SSImageView

/** An SSImageView with rounded corners, drawn through RoundCornerHelper like RoundCornerFrameLayout. */
open class RoundCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SSImageView(context, attrs, defStyleAttr), RoundCornerView {
    private val roundCornerDelegate = RoundCornerHelper(this@RoundCornerImageView)

    init {
        roundCornerDelegate.init(context, attrs, defStyleAttr)
    }

    /**
     * This calls super.draw rather than draw, so the image is painted without coming back through
     * the helper and looping.
     */
    override fun drawContent(canvas: Canvas) {
        super.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundCornerDelegate.setSize(width, height)
    }

    override fun draw(canvas: Canvas) {
        roundCornerDelegate.drawRoundCorner(canvas)
    }
}
