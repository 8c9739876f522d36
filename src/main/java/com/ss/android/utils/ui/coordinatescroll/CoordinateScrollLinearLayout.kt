/*
 * Scrolling is the view's own scrollY. Drags in onTouchEvent call scrollBy. Flings and smooth
 * scrolls run on the OverScroller, and computeScroll applies its position each frame. Every path
 * ends in scrollTo, which clamps to 0..maxScroll(), and each change reaches the optional listener
 * through onScrollChanged. onInterceptTouchEvent takes the gesture from the children once a move
 * passes touch slop, or at once when a touch lands during a fling.
 */
package com.ss.android.utils.ui.coordinatescroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.OverScroller
import kotlin.math.abs

/**
 * A vertical LinearLayout whose children keep their full heights and scroll together as one column:
 * drags and flings move it, and it scrolls (or jumps) to a child by index.
 */
class CoordinateScrollLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnScrollChangeListener {
        fun onScrollChange(v: CoordinateScrollLinearLayout, left: Int, top: Int, oldLeft: Int, oldTop: Int)
    }

    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val maxFling = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    private var velocityTracker: VelocityTracker? = null
    private var lastY = 0f
    private var dragging = false
    private var scrollListener: OnScrollChangeListener? = null

    init {
        orientation = VERTICAL
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        scrollListener = listener
    }

    /**
     * Visible children are measured again with an unspecified height, so each gets its full
     * natural height even when the total exceeds this view. This view keeps the size
     * super.onMeasure gave it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            }
        }
    }

    /**
     * The range ends where the last visible child's bottom plus the bottom padding meets this
     * view's bottom. A bottom of 1500, padding of 20 and height of 1000 give 520. Content shorter
     * than the view gives 0.
     */
    private fun maxScroll(): Int {
        val last = (childCount - 1 downTo 0).map { getChildAt(it) }.firstOrNull { it.visibility != GONE } ?: return 0
        return maxOf(0, last.bottom + paddingBottom - height)
    }

    /**
     * The index is clamped to the existing children, so index 10 with 3 children targets the third
     * child. The target is capped at the scroll range.
     */
    private fun childTop(index: Int): Int =
        if (childCount == 0) 0 else minOf(getChildAt(index.coerceIn(0, childCount - 1)).top, maxScroll())

    /** Scrolls smoothly until the child at index is at the top (or the end is reached). */
    fun scrollToPosition(index: Int) {
        // Stops any running fling first, so the animation starts from the current scrollY.
        scroller.forceFinished(true)
        scroller.startScroll(0, scrollY, 0, childTop(index) - scrollY)
        postInvalidateOnAnimation()
    }

    fun scrollToChild(index: Int) = scrollToPosition(index)

    /** Moves at once to the child at index. */
    fun jumpToPosition(index: Int) {
        scroller.forceFinished(true)
        scrollTo(0, childTop(index))
    }

    /**
     * Every scroll passes through here, so this clamp keeps drags, flings and jumps inside
     * 0..maxScroll(). x is passed through unclamped.
     */
    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y.coerceIn(0, maxScroll()))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChange(this, l, t, oldl, oldt)
    }

    /**
     * Runs during each draw and keeps requesting frames until the scroller reports it is finished.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.currY)
            postInvalidateOnAnimation()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                // A touch that lands during a fling counts as a drag at once and stops the fling,
                // so the finger catches the moving content.
                dragging = !scroller.isFinished
                scroller.forceFinished(true)
            }
            // lastY resets at the slop crossing, so the first scrolled move does not jump by the
            // slop distance.
            MotionEvent.ACTION_MOVE -> if (abs(ev.y - lastY) > touchSlop) {
                dragging = true
                lastY = ev.y
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = ev.y
            MotionEvent.ACTION_MOVE -> {
                // A finger moving up (y decreasing) gives a positive delta, which moves toward
                // later children. The fraction lost by toInt is dropped on each event.
                scrollBy(0, (lastY - ev.y).toInt())
                lastY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Velocity is in pixels per second, capped at the system maximum. It is negated
                // because scrolling runs opposite to the finger.
                tracker.computeCurrentVelocity(1000, maxFling.toFloat())
                scroller.fling(0, scrollY, 0, -tracker.yVelocity.toInt(), 0, 0, 0, maxScroll())
                postInvalidateOnAnimation()
                // The tracker is released after each gesture and obtained again on the next event.
                tracker.recycle()
                velocityTracker = null
                dragging = false
            }
        }
        return true
    }
}
