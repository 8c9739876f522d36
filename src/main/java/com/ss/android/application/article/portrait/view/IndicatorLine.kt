/*
 * Horizontal bar view split at a progress fraction of its width, with the part left of the split
 * in one colour and the rest in another. Changing progress triggers a redraw, and both colours are
 * resolved once at construction.
 */
package com.ss.android.application.article.portrait.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.article.whatshot.R

class IndicatorLine @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {




    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, styleable.IndicatorLine);
            progress = array.getFloat(0, 0f);
            array.recycle()
        }
    }

    /**
     * Fraction of the width drawn in the progress colour; 0 leaves the whole bar in the background
     * colour and 1 fills it completely.
     */
    var progress: Float = 0f
        set(value) {
            // The setter calls invalidate, so assigning progress schedules a fresh onDraw.
            field = value
            invalidate();
        }

    private var backgroundColor: Int;
    private var progressColor: Int;

    private val paint: Paint;

    private val rect: Rect;

    /**
     * Colours and drawing objects are created once here and reused on every draw.
     */
    init {
        backgroundColor = resources.getColor(R.color.C4_test);
        progressColor = resources.getColor(R.color.C7_test);

        paint = Paint();

        rect = Rect();
    }



    /**
     * Draws two rectangles sharing one Rect and Paint: with width 200 and progress 0.25 the
     * background covers x 50..200 and the progress colour covers 0..50.
     */
    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL;
        paint.isAntiAlias = true;
        paint.color = backgroundColor;


        rect.left = (width * progress).toInt();
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        canvas?.drawRect(rect, paint);


        // Top and bottom are kept from the first rectangle; only the horizontal edges change.
        rect.left = 0;
        rect.right = (width * progress).toInt();

        paint.color = progressColor;

        canvas?.drawRect(rect, paint);
    }
}
