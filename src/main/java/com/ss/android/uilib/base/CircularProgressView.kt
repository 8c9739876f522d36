package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A spinning arc shown while a request runs, in the colour and stroke thickness the caller sets.
 */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val bounds = RectF()
    private var startAngle = 0f
    /** Done so far, 0 to 1; 0 spins (progress unknown). */
    private var progress = 0f

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setThickness(thickness: Int) {
        paint.strokeWidth = thickness.toFloat()
        invalidate()
    }

    /** Shows how much is done, 0 to 1, as a growing arc; 0 goes back to spinning. */
    fun setProgress(fraction: Float) {
        progress = fraction.coerceIn(0f, 1f)
        invalidate()
    }

    /** As setProgress(Float), in percent (0 to 100). */
    fun setProgress(percent: Int) {
        setProgress(percent / 100f)
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        if (progress > 0f) {
            canvas.drawArc(bounds, -90f, 360f * progress, false, paint)
            return
        }
        canvas.drawArc(bounds, startAngle, 270f, false, paint)
        if (visibility == VISIBLE) {
            startAngle = (startAngle + 12f) % 360f
            postInvalidateOnAnimation()
        }
    }
}
