package com.ss.android.application.app.opinions.ugc.mediachoose.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dots, one per page, the current one drawn opaque.
 */
class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density
    private var dotCount = 0
    private var currentPosition = 0

    fun setDotCount(count: Int) {
        dotCount = count
        // A single page needs no indicator.
        visibility = if (count > 1) VISIBLE else GONE
        invalidate()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 4
        var x = (width - step * (dotCount - 1)) / 2f
        for (i in 0 until dotCount) {
            paint.color = if (i == currentPosition) Color.WHITE else 0x66FFFFFF
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }
}
