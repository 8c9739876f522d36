/*
 * Draws a vertical wheel of strings, fitting visibleCount rows into the view's height, and turns
 * it by touch. The float position holds the selected index plus a fraction of a row. Drags add to
 * it, release rounds it, and onDraw places each row by its distance from position. The item
 * nearest the middle row is the selected one. With loop on, indices wrap through floorMod;
 * otherwise position stays between the first and last item.
 */
package com.ss.android.uilib.widge.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A wheel of texts: the item in the middle row is the selected one; dragging up or down turns the
 * wheel and it settles on the nearest item. A looping wheel goes round past either end.
 */
class LoopView(context: Context) : View(context) {
    private var items: List<String> = emptyList()
    private var loop = false
    private var visibleCount = 5
    private var centerColor = 0xFF000000.toInt()
    private var outerColor = 0xFF999999.toInt()
    private var dividerColor = 0xFFDDDDDD.toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /** The selected index plus the part of a row the wheel is dragged by. */
    private var position = 0f
    /**
     * The y of the previous touch event, so each move adds only the change since then.
     */
    private var lastY = 0f

    fun setItems(items: List<String>) {
        this.items = items
        invalidate()
    }

    fun setIsLoop(loop: Boolean) {
        this.loop = loop
    }

    fun setInitPosition(initPosition: Int) {
        position = initPosition.toFloat()
        invalidate()
    }

    fun setItemsVisibleCount(count: Int) {
        visibleCount = count
    }

    fun setCenterTextColor(color: Int) {
        centerColor = color
    }

    fun setOuterTextColor(color: Int) {
        outerColor = color
    }

    fun setTextSize(size: Float) {
        // Size is given in sp: 16 at a scaledDensity of 2 becomes 32 px.
        paint.textSize = size * resources.displayMetrics.scaledDensity
    }

    fun setDividerColor(color: Int) {
        dividerColor = color
    }

    fun getSelectedItem(): Int {
        if (items.isEmpty()) {
            return 0
        }
        // Rounds to the nearest item. With 5 looping items, -1.3 rounds to -1, and floorMod gives
        // 4; without looping, the index is clamped to the list.
        val index = position.roundToInt()
        return if (loop) Math.floorMod(index, items.size) else index.coerceIn(0, items.size - 1)
    }

    /**
     * A 500 px view showing 5 rows gives 100 px per row.
     */
    private fun rowHeight() = height.toFloat() / visibleCount

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                // Dragging up lowers y and raises position: 50 px up with 100 px rows adds 0.5.
                position += (lastY - event.y) / rowHeight()
                if (!loop) {
                    // coerceAtLeast(0) keeps the upper bound from dropping below 0 for an empty
                    // list, where coerceIn would throw.
                    position = position.coerceIn(0f, (items.size - 1).coerceAtLeast(0).toFloat())
                }
                lastY = event.y
            }
            // Release snaps straight to the nearest whole item.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> position = position.roundToInt().toFloat()
        }
        invalidate()
        // Returning true on the down event keeps the following moves coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) {
            return
        }
        val row = rowHeight()
        val middle = height / 2f
        paint.color = dividerColor
        // The two lines mark the top and bottom of the middle row.
        canvas.drawLine(0f, middle - row / 2, width.toFloat(), middle - row / 2, paint)
        canvas.drawLine(0f, middle + row / 2, width.toFloat(), middle + row / 2, paint)
        // Starts one row beyond half the visible count and runs visibleCount + 2 rows further,
        // covering rows partly shown at either edge. For position 7.4 and 5 visible rows, i runs
        // from 4 to 11.
        val first = position.toInt() - visibleCount / 2 - 1
        for (i in first..first + visibleCount + 2) {
            val index = if (loop) Math.floorMod(i, items.size) else i
            if (index < 0 || index >= items.size) {
                continue
            }
            // With middle 250, row 100 and position 7.4, row 8 sits at y = 310.
            val y = middle + (i - position) * row
            // Row 8 at 310 is 60 px from the middle, at least half a row, so it takes the outer
            // colour. Row 7 at 210 is 40 px away and takes the centre colour.
            paint.color = if (Math.abs(y - middle) < row / 2) centerColor else outerColor
            // Shifting by -(descent + ascent) / 2 centres the glyphs vertically on y, since
            // drawText takes a baseline.
            canvas.drawText(items[index], width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }
}
