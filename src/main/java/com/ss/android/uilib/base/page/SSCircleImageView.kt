/*
 * Draws an image clipped to a circle. The current drawable is turned into a bitmap and painted
 * through a BitmapShader whose matrix center-crops it into the largest square inside the padding,
 * with a faint stroke circle drawn around it. Each of the four image setters rebuilds the bitmap.
 * Size and padding changes recompute center, circle rect, radius and shader matrix through
 * updateShader, which waits until init has run. The view pads itself by the border width so the
 * image sits inside the stroke.
 */
package com.ss.android.uilib.base.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import kotlin.math.min

/**
 * Circular image view with a thin gray border.
 */
class SSCircleImageView : SSImageView {

    /**
     * When true, onDraw uses plain ImageView drawing. The bitmap is only dropped on the next image
     * setter call.
     */
    var disableCircularTransformation = false
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    /**
     * Stroke width in pixels, also used as the padding on every side.
     */
    private var borderWidth = 0.0f
    private var radius = 0.0f

    /**
     * Bitmap copy of the current drawable that the shader samples; null means only the border
     * circle is drawn.
     */
    private var bitmap: Bitmap? = null
    private var shader: BitmapShader? = null

    /*
     * Updates requested before init() has run (e.g. from the super constructor)
     * are deferred until it runs.
     */
    private var initialized = false
    private var pendingUpdate = false

    private var center = 0.0f
    /**
     * Label rectangle produced by updateBounds, in view coordinates.
     */
    private var drawableBounds = Rect()
    private val circleRect = RectF()
    /**
     * Maps bitmap pixels into circleRect; rebuilt from scratch on each updateShader.
     */
    private val shaderMatrix = Matrix()
    private val circlePaint = Paint()
    private val borderPaint = Paint()

    private var drawable: Drawable? = null

    constructor(context: Context) : super(context) {
        init()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Calls super so the fixed CENTER_CROP scale type is applied.
        super.setScaleType(SCALE_TYPE)
        initialized = true

        // Replays an update requested earlier. updateShader still returns early at this point if
        // the view has no size yet.
        if (pendingUpdate) {
            updateShader()
            pendingUpdate = false
        }

        // Converts 0.5dp to pixels for the stroke.
        borderWidth = ViewUtils.dip2Px(context!!, 0.5f)
        val borderColor = Color.parseColor("#0f000000")
        borderPaint.color = borderColor
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = borderWidth
        borderPaint.style = Paint.Style.STROKE

        // The padding is truncated to whole pixels, so a 1.5px border gives 1px padding.
        // setPadding also triggers updateShader.
        val borderPaddingWidth = borderWidth.toInt()
        setPadding(borderPaddingWidth, borderPaddingWidth, borderPaddingWidth, borderPaddingWidth)
    }

    override fun onDraw(canvas: Canvas) {
        if (this.disableCircularTransformation) {
            super.onDraw(canvas)
            return
        }

        // The border circle is centered at (center, center) using half the height, so it lines up
        // with the image circle only when the view is square.
        canvas.drawCircle(center, center, center - borderWidth, borderPaint)

        // Without a bitmap, only the border is drawn.
        if (bitmap == null) {
            return
        }
        // circlePaint fills the circle through the shader, so only the part of the bitmap under
        // the circle appears.
        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), radius, circlePaint)

        val current = drawable
        if (current != null) {
            current.bounds = drawableBounds
            current.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size changes circleRect, radius and the matrix, so the shader is recomputed.
        updateShader()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // Padding shrinks the area available to the circle, so the shader is recomputed here too.
        updateShader()
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(start, top, end, bottom)
        updateShader()
    }

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        updateBitmap()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateBitmap()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateBitmap()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        updateBitmap()
    }

    /**
     * Returns null for a null drawable or when a bitmap cannot be created.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        } else if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        try {
            // A ColorDrawable has no intrinsic size, so it is drawn into a defaultSize square
            // (2x2) and the shader stretches it.
            var bitmap: Bitmap = if (drawable is ColorDrawable) {
                Bitmap.createBitmap(defaultSize, defaultSize, BITMAP_CONFIG)
            } else {
                // Drawables without an intrinsic size report -1. createBitmap then throws, which
                // ends in a null return below.
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, BITMAP_CONFIG)
            }

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private fun updateBitmap() {
        // With the transformation disabled, no bitmap copy is kept.
        if (this.disableCircularTransformation) {
            bitmap = null
        } else {
            bitmap = drawableToBitmap(getDrawable())
        }
        updateShader()
    }

    private fun updateShader() {
        // Records the request so that init can replay it.
        if (!initialized) {
            pendingUpdate = true
            return
        }

        // Skips only when both dimensions are 0; with one zero dimension the side length and
        // radius become 0.
        if (width == 0 && height == 0) {
            return
        }

        updateCenter()

        if (bitmap == null) {
            invalidate()
            return
        }

        // CLAMP repeats edge pixels, which never show because the matrix covers the whole circle
        // square.
        shader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        circlePaint.isAntiAlias = true
        circlePaint.shader = shader

        bitmapHeight = bitmap!!.height
        bitmapWidth = bitmap!!.width

        circleRect.set(computeCircleRect())
        // circleRect is square, so both halves are equal and radius is half the side.
        radius = min(circleRect.height() / 2, circleRect.width() / 2)

        updateShaderMatrix()
        updateBounds()
        invalidate()
    }

    private fun updateBounds() {
        if (drawable == null) {
            return
        }

        val ratio = LabelHelper.getLabelSize(context, width)

        if (ratio <= 0) {
            return
        }

        // Both axes use width, so the label occupies (width - size, width - size) to (width,
        // width); for example width 100 and size 30 give (70,70,100,100).
        drawableBounds.set(
            (width - ratio).toInt(),
            (width - ratio).toInt(),
            width,
            width
        )
    }

    private fun updateCenter() {
        // Integer division: a height of 101 gives 50.0.
        center = (height / 2).toFloat()
    }

    /**
     * Centers the largest square inside the padded area. For 100x80 with padding 1: available
     * 98x78, side 78, left 1+10=11, top 1, giving (11,1,89,79).
     */
    private fun computeCircleRect(): RectF {
        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom

        val sideLength: Int = min(availableWidth, availableHeight)

        val left: Float = paddingLeft + (availableWidth - sideLength) / 2f
        val top: Float = paddingTop + (availableHeight - sideLength) / 2f

        return RectF(left, top, left + sideLength, top + sideLength)
    }

    private fun updateShaderMatrix() {
        val scale: Float
        var dx = 0f
        var dy = 0f

        shaderMatrix.set(null)

        // Compares aspect ratios without dividing. A bitmap that is wider than the square is
        // scaled to the square's height and centered horizontally; otherwise it is scaled to the
        // width and centered vertically.
        if (bitmapWidth * circleRect.height() > circleRect.width() * bitmapHeight) {
            scale = circleRect.height() / bitmapHeight.toFloat()
            // For a 200x100 bitmap in a 78 square: scale 0.78, scaled width 156, dx = (78-156)/2 =
            // -39.
            dx = (circleRect.width() - bitmapWidth * scale) * 0.5f
        } else {
            scale = circleRect.width() / bitmapWidth.toFloat()
            dy = (circleRect.height() - bitmapHeight * scale) * 0.5f
        }

        shaderMatrix.setScale(scale, scale)
        // Rounds the offset to a whole pixel before shifting into circleRect. With dx -39 and left
        // 11, (-38.5).toInt() is -38, giving a final x of -27.
        shaderMatrix.postTranslate(
            (dx + 0.5f).toInt() + circleRect.left,
            (dy + 0.5f).toInt() + circleRect.top
        )

        shader?.setLocalMatrix(shaderMatrix)
    }

    companion object {
        private val SCALE_TYPE = ImageView.ScaleType.CENTER_CROP
        private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888
        /**
         * Side of the bitmap used for ColorDrawable.
         */
        private var defaultSize = 2
    }
}
