/*
 * RecyclerView meant to sit inside another scrolling parent; it decides on each touch event
 * whether that parent may intercept. dispatchTouchEvent blocks parent interception at ACTION_DOWN
 * and allows it again at UP or CANCEL. On each MOVE it passes the offset from the down point to
 * updateParentDisallowIntercept, which keeps the gesture only while the list can still scroll in
 * the finger's direction along its own axis. lastX and lastY are written only on DOWN and
 * UP/CANCEL, so every MOVE offset is measured from the gesture's start. debugEnabled gates all
 * Log.d calls.
 */
package com.ss.android.uilib.pager2recycler

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class RecyclerNestedView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastX = 0

    private var lastY = 0

    private var debugEnabled: Boolean = false

    private val logTag = "RecyclerNestedView-"

    @SuppressLint("LongLogTag")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event skips all tracking and goes straight to the default dispatch.
        ev ?: return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                if (debugEnabled) {
                    Log.d(logTag + "ACTION_DOWN", "lastXDown:${lastX}")
                }
                if (debugEnabled) {
                    Log.d(logTag + "ACTION_DOWN", "lastYDown:${lastY}")
                }
                lastX = ev.x.toInt()
                lastY = ev.y.toInt()

                // Claims the gesture before any movement is seen, so the parent cannot take it on
                // the first MOVE. The MOVE handling may hand it back.
                setParentDisallowIntercept(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setParentDisallowIntercept(false)

                lastX = ev.x.toInt()
                lastY = ev.y.toInt()

                if (debugEnabled) {
                    Log.d(
                        logTag + "ACTION_" + if (ev.action == MotionEvent.ACTION_UP) "UP" else "CANCEL",
                        "lastXUp:${lastX}"
                    )
                }
                if (debugEnabled) {
                    Log.d(
                        logTag + "ACTION_" + if (ev.action == MotionEvent.ACTION_UP) "UP" else "CANCEL",
                        "lastYUp:${lastY}"
                    )
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x.toInt()
                val curY = ev.y.toInt()

                if (debugEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "curXMove:${curX}")
                }
                if (debugEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "curYMove:${curY}")
                }
                val xDiff = curX - lastX
                val yDiff = curY - lastY
                val absX = abs(xDiff)
                val absY = abs(yDiff)
                if (debugEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "xDiffMove:${xDiff}")
                }
                if (debugEnabled) {
                    Log.d(logTag + "ACTION_MOVE", "yDiffMove:${yDiff}")
                }

                // Runs on every move, so the decision can change mid-gesture, for example once the
                // list reaches its end.
                updateParentDisallowIntercept(xDiff, yDiff, absX, absY)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Chooses the axis from the layout manager: horizontal if it can scroll horizontally,
     * otherwise vertical, which also covers a missing layout manager. A negative diff means the
     * finger moved left or up, so content moves toward its end and direction 1 is checked.
     * Example: the finger moves 30 px left and 5 px down on a horizontal list that is not at its
     * end, so the parent is blocked. At the last item the parent may intercept.
     */
    private fun updateParentDisallowIntercept(
        xDiff: Int,
        yDiff: Int,
        absX: Int,
        absY: Int
    ) {
        val layoutManager = layoutManager
        if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            val canScrollH1 = canScrollHorizontally(-1)
            val canScrollH2 = canScrollHorizontally(1)
            // A zero xDiff lands here and is treated as a move to the right.
            if (xDiff < 0) {
                //scroll_left
                if (canScrollH2) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            } else {
                //scroll_right
                if (canScrollH1) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            }
            // Example: xDiff -10 and yDiff 25 set disallow to true above, and this clears it, so
            // the parent gets the mostly vertical drag.
            if (absX < absY) {
                setParentDisallowIntercept(false)
            }
        } else {
            val canScrollV1 = canScrollVertically(-1)
            val canScrollV2 = canScrollVertically(1)
            if (yDiff < 0) {
                if (canScrollV2) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            } else {
                if (canScrollV1) {
                    setParentDisallowIntercept(true)
                } else {
                    setParentDisallowIntercept(false)
                }
            }
            if (absY < absX) {
                setParentDisallowIntercept(false)
            }
        }
    }

    private fun setParentDisallowIntercept(disallow: Boolean) {
        // Does nothing while the view has no parent.
        parent?.requestDisallowInterceptTouchEvent(disallow)
    }
}
