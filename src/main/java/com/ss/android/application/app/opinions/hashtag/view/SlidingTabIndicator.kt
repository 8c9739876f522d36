/*
 * Paints a rounded gradient bar between two horizontal positions set by setIndicatorRange,
 * spanning the view's full height.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class SlidingTabIndicator @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var rect = RectF()

    val paint = Paint()

    val startColor: Int = Color.parseColor("#FF585B")

    val endColor = Color.parseColor("#FFA93b")

    private var rangeStart = 0F
    private var rangeEnd = 0F

    init {
        paint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas?.run {
            save()
            rect.left = rangeStart
            rect.right = rangeEnd
            rect.top = 0f
            rect.bottom = this@SlidingTabIndicator.height.toFloat()
            // The gradient is rebuilt each draw so it runs across the current range rather than
            // the whole view.
            paint.shader = LinearGradient(rect.left, rect.top, rect.right, rect.bottom, startColor, endColor, Shader.TileMode.CLAMP)
            // Corner radius of half the height makes the ends fully round, e.g. 9px tall gives
            // radius 4.5.
            drawRoundRect(rect, this@SlidingTabIndicator.height / 2f, this@SlidingTabIndicator.height / 2f, paint)
            restore()
        }
    }

    /**
     * Only stores the range; callers must invalidate to redraw, as HashtagTablayout does.
     */
    fun setIndicatorRange(start: Float, end: Float) {
        rangeStart = start
        rangeEnd = end
    }

}
