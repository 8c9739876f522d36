/*
 * Draws one line of text that scrolls left in an endless loop. onMeasure calls measureText, which
 * caches the text width, line height and baseline, sizes the view from them, and then resets an
 * infinite linear animator to run from 0 to the text width plus a gap. Each animation frame only
 * schedules a redraw, and onDraw reads the animated value to shift the text and draw a trailing
 * copy. Property delegates react to changes: a new text triggers a re-measure and relayout, while
 * speed or showMarque start or stop the animator. The animator is started on attach and ended on
 * detach.
 */
package com.ss.android.uilib.textview

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.withTranslation
import androidx.core.view.ViewCompat
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.article.whatshot.R
import com.ss.android.utils.dpToPx
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SimpleMarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Gap between the end of the text and the trailing copy. A change here only redraws, so the
     * animator range set in onMeasure keeps the old gap until the next measure.
     */
    private var marqueePaddingInDp: Float by MarqueePaddingProperty(dpToPx(16, context), dpToPx(16, context), this)

    /**
     * Used as distance*1000/speed to get the cycle duration, e.g. distance 248 at speed 60 gives
     * 4133 ms; zero or below disables scrolling through shouldShowMarque.
     */
    var speed: Int by SpeedProperty(60, 60, this)

    var text: String by TextProperty("", "", this)

    /**
     * Starts false, but readAttributes sets it from marqueeEnabled (default true) when attributes
     * are supplied.
     */
    var showMarque: Boolean by ShowMarqueeProperty(false, false, this)

    private val shouldShowMarque: Boolean
        get() = showMarque && speed > 0

    private var textPaint: Paint = Paint().apply {
        isAntiAlias = true
    }

    private var textBounds: Rect = Rect()

    /**
     * The range is set in onMeasure, and the animated value is the current leftward shift. At the
     * end of each cycle the trailing copy sits where the first copy began, so the restart at 0 is
     * seamless.
     */
    private val animator = ValueAnimator.ofFloat(0f, 0f).apply {
        interpolator = LinearInterpolator()
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { ViewCompat.postInvalidateOnAnimation(this@SimpleMarqueeTextView) }
    }

    /**
     * Written by measureText and read by onMeasure and onDraw; they stay zero until the first
     * measure.
     */
    private var textWidth: Float = 0f
    private var baselineOffset: Float = 0f
    private var textHeight: Float = 0f

    /**
     * Backed directly by the paint colour; the setter only redraws because colour does not change
     * size.
     */
    var textColor: Int
        get() = textPaint.color
        set(value) {
            textPaint.color = value
            postInvalidate()
        }

    init {
        // Must stay below the property declarations, because the delegates fire during
        // readAttributes and use textPaint and animator.
        readAttributes(attrs, defStyleAttr)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // When attrs is null nothing is read, so a view built in code keeps the delegate defaults,
        // including showMarque false.
        attrs?.run {
            context?.theme?.run {
                obtainStyledAttributes(attrs, styleable.SimpleMarqueeTextView, defStyleAttr, 0)?.run {
                    speed = getInt(styleable.SimpleMarqueeTextView_marqueeSpeed, 60)
                    // A missing attribute keeps the current text.
                    text = getString(styleable.SimpleMarqueeTextView_marqueeText) ?: text
                    textPaint.color = getColor(styleable.SimpleMarqueeTextView_marqueeTextColor, context.resources.getColor(R.color.c0))

                    val defaultTextSize = dpToPx(14, context).roundToInt()
                    // The dimension is read as a truncated whole-pixel offset; the default of 14
                    // goes through dpToPx and is rounded.
                    textPaint.textSize = getDimensionPixelOffset(styleable.SimpleMarqueeTextView_marqueeTextSize, defaultTextSize).toFloat()
                    val shadowRadius = getFloat(styleable.SimpleMarqueeTextView_marqueeShadowRadius, 0f)
                    // Offsets and shadow colour are read only when the radius is positive.
                    if (shadowRadius > 0f) {
                        val dx = getFloat(styleable.SimpleMarqueeTextView_marqueeShadowDx, 0f)
                        val dy = getFloat(styleable.SimpleMarqueeTextView_marqueeShadowDy, 0f)
                        val shadowColor = getColor(styleable.SimpleMarqueeTextView_marqueeShadowColor, context.resources.getColor(R.color.c0_20))
                        textPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor)
                    }

                    // Set last so that updateMarquee sees the final speed; startMarquee does
                    // nothing yet because the measured size is still 0.
                    showMarque = getBoolean(styleable.SimpleMarqueeTextView_marqueeEnabled, true)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ending the animator stops it posting invalidations while the view is detached.
        stopMarquee()
    }

    private fun stopMarquee() {
        animator.end()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startMarquee()
    }

    private fun startMarquee() {
        // Before the first measure the size is 0, so this waits and onMeasure starts the animator
        // instead.
        if (shouldShowMarque && measuredHeight != 0 && measuredWidth != 0) {
            animator.start()
        }
    }

    @SuppressLint("WrongConstant")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rect = measureText(text)
        val width = measureWidth(widthMeasureSpec, rect.width())
        val height = measureHeight(heightMeasureSpec, rect.height())
        setMeasuredDimension(width + 2, height)

        // The animator is stopped and restarted on every measure so the new range and duration
        // take effect, which also resets the scroll position.
        stopMarquee()
        // Example: textWidth 200 and a gap of 48 give a distance of 248.
        val distance = textWidth + marqueePaddingInDp
        animator.setFloatValues(0f, distance)
        val rawDuration = distance.toLong() * 1000 / if (speed <= 0) 60 else speed
        // A duration that is not positive falls back to 3000 ms.
        animator.duration = if (rawDuration <= 0) 3000 else rawDuration
        // Unlike startMarquee, this does not check the measured size.
        if (shouldShowMarque) {
            animator.start()
        }
    }

    /**
     * Returns the shared textBounds rect. Its width is the glyph width, while top is forced to 0
     * and bottom is set to the font line height (bottom - top + leading). Example: top -20, bottom
     * 6, leading 0 and descent 5 give a height of 26 and a baselineOffset of 21.
     */
    private fun measureText(text: String): Rect {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        textBounds.top = 0
        val fontMetrics = textPaint.fontMetrics
        val paintHeight = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
        textBounds.bottom = paintHeight.roundToInt()
        textHeight = paintHeight
        baselineOffset = paintHeight - fontMetrics.descent
        textWidth = textBounds.width().toFloat()
        return textBounds
    }

    @SuppressLint("WrongConstant")
    private fun measureWidth(widthMeasureSpec: Int, width: Int): Int {
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        val padding = paddingLeft + paddingRight
        val specMode = MeasureSpec.getMode(widthMeasureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }
            MeasureSpec.AT_MOST -> {
                padding + min(width, specSize)
            }
            MeasureSpec.UNSPECIFIED -> {
                width + padding
            }
            else -> width + padding
        }
    }

    @SuppressLint("WrongConstant")
    private fun measureHeight(heightMeasureSpec: Int, height: Int): Int {
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        val padding = paddingTop + paddingBottom
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }
            MeasureSpec.AT_MOST -> {
                padding + min(height, specSize)
            }
            MeasureSpec.UNSPECIFIED -> {
                height + padding
            }
            else -> height + padding
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.run {
            // Clipping to the padded area keeps the shifted text inside it.
            clipRect(paddingLeft, paddingTop, this@SimpleMarqueeTextView.width - paddingRight, this@SimpleMarqueeTextView.height - paddingBottom)
            // Centres the line box vertically within the content height.
            val verticalOffset = (this@SimpleMarqueeTextView.height - textHeight - paddingTop - paddingBottom) / 2
            val distance = animator.animatedValue as Float
            withTranslation(paddingLeft.toFloat(), paddingTop.toFloat()) {
                withTranslation(-distance, 0f) {
                    drawText(text, 0f, baselineOffset + verticalOffset, textPaint)
                }
                // At shift 0 only one copy is visible; otherwise a copy follows at text width plus
                // gap, e.g. shift 100, width 200 and gap 48 place it at 148.
                if (distance != 0f) {
                    val nextTextDistance = -distance + textBounds.width() + marqueePaddingInDp
                    withTranslation(nextTextDistance, 0f) {
                        drawText(text, 0f, baselineOffset + verticalOffset, textPaint)
                    }
                }
            }
        }
    }

    /**
     * Called by the speed and showMarque delegates when their values change.
     */
    private fun updateMarquee() {
        if (shouldShowMarque) {
            startMarquee()
        } else {
            stopMarquee()
        }
    }

    private class TextProperty constructor(val initial: String, initialValue: String,
                                  val view: SimpleMarqueeTextView) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            if (oldValue != newValue) {
                // Re-measures at once so the cached width is current, then requestLayout reaches
                // onMeasure to rebuild the animator.
                view.measureText(view.text)
                view.requestLayout()
            }
        }
    }

    private class SpeedProperty constructor(val initial: Int, initialValue: Int,
                                            val view: SimpleMarqueeTextView) : ObservableProperty<Int>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            if (oldValue != newValue) {
                view.updateMarquee()
            }
        }
    }

    private class MarqueePaddingProperty constructor(val initial: Float, initialValue: Float,
                                            val view: SimpleMarqueeTextView) : ObservableProperty<Float>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
            if (oldValue != newValue) {
                view.postInvalidateOnAnimation()
            }
        }
    }

    private class ShowMarqueeProperty constructor(val initial: Boolean, initialValue: Boolean,
                                                     val view: SimpleMarqueeTextView) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                view.updateMarquee()
            }
        }
    }
}
