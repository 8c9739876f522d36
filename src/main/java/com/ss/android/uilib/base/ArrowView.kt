/*
 * Draws a solid triangle that points up and fills the view's bounds, using a fill paint coloured
 * from a resource.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.whatshot.R

class ArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var paint: Paint = Paint()
    var leftMargin: Int = 0
    var mWidth: Int = 0

    init {
        paint.style = Paint.Style.FILL
        paint.color = context.resources.getColor(R.color.arrow_color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawArrow(canvas)
    }

    /**
     * A new path is built on each draw from the current size. A 40x20 view gives corners (0,20),
     * (20,0) and (40,20), so the tip is at the top centre.
     */
    private fun drawArrow(canvas: Canvas?) {
        val path = Path()
        path.moveTo(0f, height.toFloat())
        path.lineTo((width / 2).toFloat(), 0f)
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        path.fillType = Path.FillType.WINDING
        canvas?.drawPath(path, paint)
    }
}
