/*
 * Image view that switches between a normal and a selected image, either at once or with a
 * two-phase animation. On each selection change, updateResources picks a start and an end image.
 * The animated path shrinks and fades out the start image, swaps to the end image in the first
 * set's end callback, then grows and fades it back in. The inAnimation flag, shared by the
 * listeners and setSelectedAnimated, lets a toggle that arrives mid-animation cancel the run.
 * Wherever an image is applied, a positive resource id wins over the matching drawable.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation

import androidx.appcompat.widget.AppCompatImageView

class SimpleAnimationImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var normalRes: Int = 0
    private var selectedRes: Int = 0
    private var normalDrawable: Drawable? = null
    private var selectedDrawable: Drawable? = null
    var startRes: Int = 0
    var endRes: Int = 0
    var startDrawable: Drawable? = null
    var endDrawable: Drawable? = null

    /**
     * True from the start of the select set until the deselect set ends, or until
     * setSelectedAnimated cancels the run.
     */
    var inAnimation: Boolean = false

    private val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
        duration = 100
    }
    private val fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
        duration = 200
    }
    private val overshootInterpolator = OvershootInterpolator(2.0f)
    /**
     * Scales to 60% about the view centre; the overshoot interpolator with tension 2 carries the
     * scale past its target before it settles.
     */
    private val scaleDownAnimation = ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 100
        interpolator = overshootInterpolator
    }
    private val scaleUpAnimation = ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 200
        interpolator = overshootInterpolator
    }

    /**
     * Passing false lets each child keep its own interpolator, so the overshoot applies to the
     * scale but not to the fade.
     */
    private val selectAnimationSet = AnimationSet(false).apply {
        addAnimation(fadeOutAnimation)
        addAnimation(scaleDownAnimation)
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                if (startRes > 0) {
                    setImageResource(startRes)
                } else {
                    setImageDrawable(startDrawable)
                }
            }

            // Chains into the grow phase only while the flag is still set; after a cancel it is
            // already false, so no second phase starts.
            override fun onAnimationEnd(animation: Animation?) {
                if (inAnimation) {
                    if (endRes > 0) {
                        setImageResource(endRes)
                    } else {
                        setImageDrawable(endDrawable)
                    }

                    startAnimation(deselectAnimationSet)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    private val deselectAnimationSet = AnimationSet(false).apply {
        addAnimation(fadeInAnimation)
        addAnimation(scaleUpAnimation)
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                inAnimation = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * Example: selecting gives the normal image as start and the selected one as end; deselecting
     * reverses the pair.
     */
    private fun updateResources(selected: Boolean) {
        if (selected) {
            startRes = normalRes
            startDrawable = normalDrawable
            endRes = selectedRes
            endDrawable = selectedDrawable
        } else {
            startRes = selectedRes
            startDrawable = selectedDrawable
            endRes = normalRes
            endDrawable = normalDrawable
        }
    }

    /**
     * A selected id of 0 or below falls back to the normal id. The image changes at once, with no
     * animation.
     */
    fun setResIds(normal: Int, selected: Int) {
        normalRes = normal
        selectedRes = if (selected > 0) selected else normal
        updateResources(isSelected)
        if (isSelected) {
            setImageResource(selectedRes)
        } else {
            setImageResource(normal)
        }
    }

    /**
     * Shows the end image straight away; the equality check makes a repeated call with the same
     * value do nothing.
     */
    override fun setSelected(selected: Boolean) {
        if (isSelected == selected) {
            return
        }

        super.setSelected(selected)
        updateResources(selected)
        if (endRes > 0) {
            setImageResource(endRes)
        } else {
            setImageDrawable(endDrawable)
        }
    }

    fun setSelectedAnimated(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }

        if (animated) {
            super.setSelected(selected)
            updateResources(selected)
            // A view that is not shown is not animated; it just gets the end image.
            if (!isShown) {
                if (endRes > 0) {
                    setImageResource(endRes)
                } else {
                    setImageDrawable(endDrawable)
                }

                return
            }

            // Example: select, then deselect quickly. The first call starts the select set. The
            // second finds the flag set, clears it and the animation, and shows the normal image,
            // which is now the end image.
            if (inAnimation) {
                inAnimation = false
                clearAnimation()

                if (endRes > 0) {
                    setImageResource(endRes)
                } else {
                    setImageDrawable(endDrawable)
                }
            } else {
                inAnimation = true
                startAnimation(selectAnimationSet)
            }
        } else {
            setSelected(selected)
        }
    }

    companion object
}
