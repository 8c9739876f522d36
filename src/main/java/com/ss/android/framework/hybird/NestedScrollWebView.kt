/*
 * Web view that acts as a nested scrolling child: a NestedScrollingChildHelper starts a vertical
 * nested scroll on touch down and stops it on up, cancel or a pointer-down. Each move is offered
 * to the parent before the view scrolls, and any part the view cannot use is offered after.
 * Whenever the parent moves the view, that shift is added to a copy of the event, and the web view
 * handles moves from that copy.
 */
package com.ss.android.framework.hybird

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

class NestedScrollWebView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : SSWebView(context, attrs, defStyle), androidx.core.view.NestedScrollingChild {
    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private var lastTouchY: Int = 0
    private var nestedOffsetY: Int = 0
    private val nestedHelper: NestedScrollingChildHelper

    init {
        nestedHelper = NestedScrollingChildHelper(this)
        nestedHelper.isNestedScrollingEnabled = true
    }

    /**
     * Offers vertical drags to the nested scrolling parent before and after the web view scrolls.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false

        // The copy is shifted instead of the original so the caller's event stays unchanged; it is
        // recycled before returning.
        val motionCopy = MotionEvent.obtain(event)
        val y = event.y.toInt()


        var result: Boolean

        val isActionPointerDown = event.action == MotionEvent.ACTION_POINTER_DOWN

        if (isActionPointerDown) {
            nestedHelper.stopNestedScroll()
            result = super.onTouchEvent(event)
        } else {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    nestedOffsetY = 0
                    lastTouchY = y
                    nestedHelper.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                    result = super.onTouchEvent(event)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    nestedHelper.stopNestedScroll()
                    result = super.onTouchEvent(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moving the finger up gives a positive deltaY; for example, a last Y of 300
                    // and a current Y of 280 gives 20.
                    var deltaY = lastTouchY - y
                    if (nestedHelper.dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                        // The parent consumes first; with deltaY 20 and 15 consumed, 5 is left for
                        // the web view.
                        deltaY -= scrollConsumed[1]
                        motionCopy.offsetLocation(0f, scrollOffset[1].toFloat())
                        nestedOffsetY += scrollOffset[1]
                    }
                    // Subtracting the parent's shift keeps lastTouchY in the view's new
                    // coordinates, so the next delta is not counted twice.
                    lastTouchY = y - scrollOffset[1]

                    val oldY = scrollY
                    // Scrolling is clamped only at the top: scrollY 3 and deltaY -10 give
                    // newScrollY 0, dyConsumed -3 and dyUnconsumed -7 offered to the parent.
                    val newScrollY = Math.max(0, oldY + deltaY)
                    val dyConsumed = newScrollY - oldY
                    val dyUnconsumed = deltaY - dyConsumed
                    if (nestedHelper.dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                        lastTouchY -= scrollOffset[1]
                        motionCopy.offsetLocation(0f, scrollOffset[1].toFloat())
                        nestedOffsetY += scrollOffset[1]
                    }
                    result = super.onTouchEvent(motionCopy)
                }
                else -> result = super.onTouchEvent(event)
            }
        }

        motionCopy.recycle()
        return result
    }

    fun stopNestedScroll(
            type: Int) {
        // Passes the nested scroll type through to the helper, unlike the no-argument stop calls
        // in onTouchEvent.
        nestedHelper.stopNestedScroll(type);
    }
}
