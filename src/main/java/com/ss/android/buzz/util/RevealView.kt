/*
 * Clips the view's whole drawing to a circle whose radius is animated, so the content appears by
 * growing from a point or disappears by shrinking into it. reveal and conceal only choose the
 * direction and the delay, and animateRadius works out the centre and the full radius. On each
 * animator frame the new radius is stored and the view redraws, and draw uses that radius as the
 * clip.
 */
package com.ss.android.buzz.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

/**
 * A background that grows as a circle from an anchor point (reveal) and shrinks back to it
 * (conceal). The anchor is the gravity point of the view moved inwards by the offsets.
 */
class RevealView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * A value of -1 means no animation has run, and draw then skips the clip. After any animation
     * the radius stays at 0 or more, so a finished conceal leaves the view drawing nothing.
     */
    private var radius = -1f
    private var centerX = 0f
    private var centerY = 0f
    private val clip = Path()

    fun reveal(gravity: Int, offsetX: Float, offsetY: Float, duration: Long, listener: Animator.AnimatorListener?) {
        animateRadius(gravity, offsetX, offsetY, true, duration, 0, listener)
    }

    fun conceal(gravity: Int, offsetX: Float, offsetY: Float, duration: Long, delay: Long, listener: Animator.AnimatorListener?) {
        animateRadius(gravity, offsetX, offsetY, false, duration, delay, listener)
    }

    private fun animateRadius(gravity: Int, offsetX: Float, offsetY: Float, grow: Boolean, duration: Long, delay: Long,
                              listener: Animator.AnimatorListener?) {
        // Before layout the size is 0, so the screen's size is used instead.
        val w = if (width > 0) width else resources.displayMetrics.widthPixels
        val h = if (height > 0) height else resources.displayMetrics.heightPixels
        centerX = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> offsetX
            Gravity.RIGHT -> w - offsetX
            else -> w / 2f + offsetX
        }
        centerY = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> offsetY
            Gravity.BOTTOM -> h - offsetY
            else -> h / 2f + offsetY
        }
        // Far enough to cover the farthest corner.
        val full = Math.hypot(Math.max(centerX, w - centerX).toDouble(), Math.max(centerY, h - centerY).toDouble()).toFloat()
        // The start radius is set and drawn before start, so the first frame and any startDelay
        // wait already show the start state. Example: on a 1080×1920 view with RIGHT|BOTTOM
        // gravity and offsets 100 and 200, the centre is (980, 1720) and full is hypot(980, 1720),
        // about 1980.
        radius = if (grow) 0f else full
        invalidate()
        ValueAnimator.ofFloat(radius, if (grow) full else 0f).apply {
            this.duration = duration
            startDelay = delay
            addUpdateListener {
                radius = it.animatedValue as Float
                invalidate()
            }
            listener?.let { addListener(it) }
            start()
        }
    }

    override fun draw(canvas: Canvas) {
        // Until the first animation the view draws without a clip. The same Path is rewound and
        // refilled on each frame instead of a new one being allocated.
        if (radius < 0) {
            super.draw(canvas)
            return
        }
        clip.rewind()
        clip.addCircle(centerX, centerY, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.draw(canvas)
        canvas.restore()
    }
}
