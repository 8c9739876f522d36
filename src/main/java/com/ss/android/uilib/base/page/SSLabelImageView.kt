/*
 * Image view that draws its normal CENTER_CROP content, then a faint stroke circle inset by the
 * border and an optional base padding, then an optional label drawable in the bottom-right corner.
 * setLabel picks the drawable, while size changes and flag changes call updateLayout to recompute
 * center and label bounds. Like the circle view, updateLayout waits until init has run. Padding is
 * managed by the view itself: every setPadding call gets basePadding added to each side.
 */
package com.ss.android.uilib.base.page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

/**
 * 标签样式，灰色描边，在View内紧致排布，支持在上下左右各占2dp
 */
class SSLabelImageView : SSImageView {

    private var initialized = false
    private var pendingUpdate = false
    private var borderWidth = 0.0f
    private var basePadding = 0.0f

    var mDisableDrawLabel: Boolean = false
        set(value) {
            // Redraws through updateLayout; the border circle is still drawn when the label is
            // disabled.
            field = value
            updateLayout()
        }

    var useBasePadding: Boolean = false
        set(value) {
            // basePadding is updated before updatePadding runs, so the new inset is applied at
            // once.
            basePadding = if (value) {
                2.dpToPx(context)
            } else {
                0.0f
            }
            // Resets padding to the border width plus basePadding, which discards any padding set
            // from outside.
            updatePadding()
            field = value
        }

    private var drawable: Drawable? = null

    private var center = 0f

    private val borderPaint = Paint()
    private var drawableBounds = Rect()

    constructor(context: Context) : super(context) {
        init()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun setLabel(label: String?) {
        val applicationContext: Context = context.applicationContext
        // Replaces any previous label drawable and recomputes its bounds.
        drawable = LabelHelper.getLabelDrawable(label, applicationContext)
        updateLayout()
    }

    private fun init() {
        super.setScaleType(SCALE_TYPE)
        initialized = true

        // Replays a layout update requested earlier; it still returns early while width or height
        // is 0.
        if (pendingUpdate) {
            updateLayout()
            pendingUpdate = false
        }

        borderWidth = ViewUtils.dip2Px(context!!, 0.5f)
        val borderColor = Color.parseColor("#0f000000")
        borderPaint.color = borderColor
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = borderWidth
        borderPaint.style = Paint.Style.STROKE

        updatePadding()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Adds basePadding to each requested side, so callers cannot set padding below it.
        val basePaddingWidth = basePadding.toInt()
        super.setPadding(left + basePaddingWidth, top + basePaddingWidth, right + basePaddingWidth, bottom + basePaddingWidth)
    }

    private fun updatePadding() {
        val borderPaddingWidth = borderWidth.toInt()
        // Runs through the override above, so the final padding is the border width plus
        // basePadding.
        setPadding(borderPaddingWidth, borderPaddingWidth, borderPaddingWidth, borderPaddingWidth)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Radius is half the height minus the border and base padding. For example, a height of 48
        // with a 1px border and 4px base padding gives 19.
        canvas.drawCircle(center, center, center - borderWidth - basePadding, borderPaint)

        if (mDisableDrawLabel) {
            return
        }

        val current = drawable
        if (current != null) {
            current.bounds = drawableBounds
            current.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    private fun updateLayout() {
        if (!initialized) {
            pendingUpdate = true
            return
        }

        // Unlike the circle view, this skips when either dimension is 0.
        if (width == 0 || height == 0) {
            return
        }

        updateCenter()
        updateBounds()
        invalidate()
    }

    companion object {
        private val SCALE_TYPE = ImageView.ScaleType.CENTER_CROP
    }

    private fun updateBounds() {
        if (drawable == null) {
            return
        }
        val ratio = LabelHelper.getLabelSize(context, width)

        if (ratio <= 0) {
            return
        }

        // Anchors the label at the bottom-right using width for both axes; for example width 80
        // and size 24 give (56,56,80,80).
        drawableBounds.set(
            (width - ratio).toInt(),
            (width - ratio).toInt(),
            width,
            width
        )
    }

    private fun updateCenter() {
        // Integer division of height, matching the circle view.
        center = (height / 2).toFloat()
    }
}
