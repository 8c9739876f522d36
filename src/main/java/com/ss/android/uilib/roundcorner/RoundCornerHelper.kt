/*
 * Draws a RoundCornerView's content clipped to a rounded rectangle with its own radius for each
 * corner. init reads the radii from attributes, and setSize sets the clip rectangle.
 * drawRoundCorner paints the rounded shape into an offscreen layer, then draws the content in a
 * nested layer composited with SRC_IN, so only pixels inside the shape remain. With all radii
 * zero, the content is drawn directly with no layers. rect starts empty, so setSize must run
 * before the first rounded draw.
 */
package com.ss.android.uilib.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import com.ss.android.article.pagenewark.business.R

class RoundCornerHelper(private val view: RoundCornerView) {
    private var topLeftRadius = 0
    private var bottomLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private val rect = RectF()
    /**
     * Holds x,y pairs for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects. Each corner is circular because its x and y are equal.
     */
    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerView,
            defStyleAttr,
            0)
        if (array != null) {
            // roundCornerRadius is the shared radius. Each corner attribute falls back to it.
            val corner = array.getDimensionPixelSize(R.styleable.RoundCornerView_roundCornerRadius, 0)
            // Example: with roundCornerRadius 8dp and roundCornerTopLeft set to 0, the top-left
            // corner is square and the other three use 8dp.
            topLeftRadius = array.getDimensionPixelSize(R.styleable.RoundCornerView_roundCornerTopLeft, corner)
            bottomLeftRadius = array.getDimensionPixelSize(R.styleable.RoundCornerView_roundCornerBottomLeft, corner)
            topRightRadius = array.getDimensionPixelSize(R.styleable.RoundCornerView_roundCornerTopRight, corner)
            bottomRightRadius = array.getDimensionPixelSize(R.styleable.RoundCornerView_roundCornerBottomRight, corner)
            radii[0] = topLeftRadius.toFloat()
            radii[1] = radii[0]
            radii[2] = topRightRadius.toFloat()
            radii[3] = radii[2]
            radii[4] = bottomRightRadius.toFloat()
            radii[5] = radii[4]
            radii[6] = bottomLeftRadius.toFloat()
            radii[7] = radii[6]
            array.recycle()
        }

        // A ViewGroup with willNotDraw set can be drawn through dispatchDraw alone, which skips
        // the overridden draw that applies the clip. Clearing the flag keeps draw in the path.
        if (bottomLeftRadius > 0 || topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0) {
            (view as? ViewGroup)?.let {
                it.setWillNotDraw(false)
            }
        }
    }

    fun setSize(width: Int, height: Int) {
        // With no radius, or with a zero width or height, rect keeps its previous value, which is
        // empty before the first valid size.
        if ((topLeftRadius != 0 || topRightRadius != 0 || bottomRightRadius != 0 || bottomLeftRadius != 0) && width != 0 && height != 0) {
            rect.set(0.0f, 0.0f, width.toFloat(), height.toFloat())
        }
    }

    fun drawRoundCorner(canvas: Canvas?) {
        if (canvas != null) {
            if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
                view.drawContent(canvas)
            } else {
                // The count returned by the outer layer lets restoreToCount unwind both layers at
                // once.
                val saveCount = saveLayer(canvas, rect, paint)
                clipPath.reset()
                clipPath.addRoundRect(rect, radii, Path.Direction.CW)
                // The paint has no xfermode yet, so this draws the rounded shape opaquely as the
                // destination for the next layer.
                canvas.drawPath(clipPath, paint)
                paint.setXfermode(xfermode)
                // When restored, this inner layer is composited onto the shape with SRC_IN.
                // Content pixels survive only where the shape was drawn, so pixels outside each
                // corner arc stay transparent.
                saveLayer(canvas, rect, paint)
                view.drawContent(canvas)
                // Resetting the paint lets the next frame draw its shape with plain source-over.
                paint.setXfermode(null)
                paint.setColorFilter(null)
                canvas.restoreToCount(saveCount)
            }
        }
    }

    private fun saveLayer(canvas: Canvas, bounds: RectF, paint: Paint): Int {
        // From API 21 the overload without flags is used. Older versions pass ALL_SAVE_FLAG.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.saveLayer(bounds, paint)
        } else {
            canvas.saveLayer(bounds, paint, Canvas.ALL_SAVE_FLAG)
        }
    }
}
