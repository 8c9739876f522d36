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

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setThickness(thickness: Int) {
        paint.strokeWidth = thickness.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, startAngle, 270f, false, paint)
        if (visibility == VISIBLE) {
            startAngle = (startAngle + 12f) % 360f
            postInvalidateOnAnimation()
        }
    }
}
