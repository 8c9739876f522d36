/*
 * RecyclerView that starts its own drag only after the tracked pointer passes touchSlop along an
 * axis the layout manager can scroll, so a gesture mostly along the other axis is left for an
 * outer scroller to take. The most recent pointer to go down becomes the active pointer, and its
 * down point is the origin for MOVE offsets. touchSlop follows the slop constant passed to
 * setScrollingTouchSlop.
 */
package com.ss.android.uilib.pager2recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerPagerView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RecyclerView(context, attrs, defStyleAttr) {

    private var activePointerId = 0
    private var initialDownX = 0
    private var initialDownY = 0

    private var touchSlop: Int = 0

    init {
        val vc = ViewConfiguration.get(getContext())
        touchSlop = vc.scaledTouchSlop
    }

    /**
     * The default and paging constants update the local slop. Any other value is still passed to
     * RecyclerView but leaves touchSlop unchanged.
     */
    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(context)
        when (slopConstant) {
            TOUCH_SLOP_DEFAULT -> touchSlop = vc.scaledTouchSlop
            TOUCH_SLOP_PAGING -> touchSlop = vc.scaledPagingTouchSlop
        }
    }


    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val action = e.actionMasked
        val actionIndex = e.actionIndex
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(0)
                // Adding 0.5 before toInt rounds non-negative coordinates to the nearest pixel,
                // for example 12.6 becomes 13.
                initialDownX = (e.x + 0.5f).toInt()
                initialDownY = (e.y + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // The newest pointer replaces the active one, and its own down point becomes the
                // new origin.
                activePointerId = e.getPointerId(actionIndex)
                initialDownX = (e.getX(actionIndex) + 0.5f).toInt()
                initialDownY = (e.getY(actionIndex) + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(activePointerId)
                // If the active pointer is not in this event, the move is not intercepted.
                if (index < 0) {
                    return false
                }

                val x = (e.getX(index) + 0.5f).toInt()
                val y = (e.getY(index) + 0.5f).toInt()
                // Once a drag is under way, RecyclerView's own interception logic decides.
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    val dx = x - initialDownX
                    val dy = y - initialDownY
                    var startScroll = false
                    // The !! makes this throw if no layout manager is set.
                    val canScrollHorizontally = layoutManager!!.canScrollHorizontally()
                    val canScrollVertically = layoutManager!!.canScrollVertically()
                    // Example: a horizontal-only list with touchSlop 8 gets dx 10 and dy 20. dx
                    // passes the slop but is smaller than dy, and the list cannot scroll
                    // vertically, so no drag starts. When both axes can scroll, the dominance test
                    // is dropped.
                    if (canScrollHorizontally && abs(dx) > touchSlop && (abs(dx) >= abs(dy) || canScrollVertically))
                        startScroll = true
                    if (canScrollVertically && abs(dy) > touchSlop && (abs(dy) >= abs(dx) || canScrollHorizontally)) {
                        startScroll = true
                    }
                    // The && short-circuits, so super only sees this move once a drag should
                    // start. Otherwise false leaves the gesture to the parent.
                    return startScroll && super.onInterceptTouchEvent(e)
                }
                return super.onInterceptTouchEvent(e)
            }
        }

        return super.onInterceptTouchEvent(e)
    }
}
