/*
 * Refresh layout that stops intercepting a gesture once it turns sideways, so horizontal swipes
 * stay with child views and only mostly vertical drags reach the refresh handling in
 * SwipeRefreshLayoutCustom. onInterceptTouchEvent records the down point. onTouchEvent resets
 * downX and downY on every event it handles, so later moves are measured from that point.
 */
package com.ss.android.uilib.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom
import kotlin.math.abs

class BuzzNativeProfileSwipeLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    SwipeRefreshLayoutCustom(context, attrs) {

    private var downX = 0f
    private var downY = 0f
    /**
     * Written only on ACTION_DOWN, unlike downX, so it keeps the gesture's start point even after
     * onTouchEvent moves downX.
     */
    private var lastDownX = 0f
    private var touchSlop = 0

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastDownX = ev.x
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - downX
                val dy = y - downY
                // Example: with a touchSlop of 8, a move more than 68 px sideways from the down
                // point is never intercepted, whatever dy is.
                if (abs(ev.x - lastDownX) > touchSlop + 60) {
                    return false
                }
                // dx and dy are measured from this gesture's ACTION_DOWN, or from the last event
                // this view handled in onTouchEvent after it.
                if (abs(dx) >= abs(dy)) {//if horizontal sliding, don't intercept
                    return false
                }
            }
            else -> {
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        downX = ev.x
        downY = ev.y
        return super.onTouchEvent(ev)
    }
}
