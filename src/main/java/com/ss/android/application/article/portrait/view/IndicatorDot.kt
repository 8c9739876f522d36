/*
 * Custom view that draws a circular outline sized to its bounds and, when status is 2, a small
 * filled dot at the centre. The status comes from the IndicatorDot styleable attribute at
 * inflation and can be changed later through the public property.
 */
package com.ss.android.application.article.portrait.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.article.whatshot.R

class IndicatorDot @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {



    companion object {

    }

    /**
     * Default 1 draws only the ring; 2 also draws the inner dot. Setting it does not call
     * invalidate.
     */
    var status: Int = 1

    private val paint = Paint()



    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, styleable.IndicatorDot)
            // Reads the first attribute of the IndicatorDot styleable, falling back to 1 when it
            // is absent.
            status = array.getInt(0, 1);
            array.recycle()
        }
    }


    override fun onDraw(canvas: Canvas) {


        var cx = width*0.5f;
        var cy = height * 0.5f;
        // Uses the smaller half-dimension so the circle fits; a 40x30 view gives centre (20, 15)
        // and radius 15.
        var radius = if (cx < cy) cx else cy;



        paint.reset()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpToPx(1f)
        paint.color = resources.getColor(R.color.C4_test)
        paint.isAntiAlias = true;

        // Insets by half the stroke so the ring stays inside the bounds; at density 2 the stroke
        // is 2.5px, so the drawn radius is 15 - 1.25 = 13.75.
        canvas?.drawCircle(cx, cy, radius - paint.strokeWidth * 0.5f, paint)


        if (status == 2) {
            // The inner dot has a fixed 3dp radius whatever the view size.
            radius = dpToPx(3f);

            paint.reset()
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true;
            paint.color = resources.getColor(R.color.C7_test)

            canvas?.drawCircle(cx, cy, radius, paint)
        }

    }


    private fun dpToPx(dp: Float): Float {
        // At density 2, 3dp gives 3 * 2 + 0.5 = 6.5px; the result stays a float.
        return dp * resources.displayMetrics.density + 0.5f
    }

}
