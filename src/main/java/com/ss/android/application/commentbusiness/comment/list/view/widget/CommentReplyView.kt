/*
 * Constraint layout that can swap its background for a GradientDrawable with rounded top corners,
 * rounded bottom corners or both, using a fixed radius of 4 dp. The init block copies the colour
 * of a plain colour background into that drawable. setRoundedCorners stores the two flags and,
 * only when they change, rebuilds the eight-value radius array and installs the drawable. Until
 * such a change happens, the background read from the layout stays in place.
 */
package com.ss.android.application.commentbusiness.comment.list.view.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet

import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.ss.android.utils.dpToPx

/**
 * Layout whose background supports rounded top and bottom corners
 */
class CommentReplyView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ImpressionConstraintLayout(context, attrs, defStyleAttr) {
    private val cornerRadius = dpToPx(4, context).toFloat()
    /**
     * Holds an x and y radius for each corner in GradientDrawable's order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private val cornerRadii = FloatArray(8)
    private val backgroundDrawable = GradientDrawable()
    private var roundTop = false
    private var roundBottom = false

    init {
        // Try to init background from default after read from resource file
        var currentBackground = background
        // Only a ColorDrawable's colour is carried over, so any other background leaves the
        // drawable with no colour set.
        if (currentBackground is ColorDrawable) {
            backgroundDrawable.setColor(currentBackground.color)
        }
    }

    /**
     * Set top and bottom rounded corner of background, by default every corner is not rounded
     */
    fun setRoundedCorners(roundTop: Boolean, roundBottom: Boolean) {
        // Both flags start false, so a first call of (false, false) returns here and the drawable
        // is never installed.
        if (this.roundTop == roundTop && this.roundBottom == roundBottom) {
            return
        }
        this.roundTop = roundTop
        this.roundBottom = roundBottom
        updateCornerRadii()
    }

    private fun updateCornerRadii() {
        // Indices 0–3 are the x and y radii of the two top corners, and 4–7 those of the two
        // bottom corners. For example, (true, false) gives four values of 4 dp followed by four
        // zeros.
        cornerRadii[0] = if (roundTop) { cornerRadius } else { 0f }
        cornerRadii[1] = cornerRadii[0]
        cornerRadii[2] = cornerRadii[0]
        cornerRadii[3] = cornerRadii[0]

        cornerRadii[4] = if (roundBottom) { cornerRadius } else { 0f }
        cornerRadii[5] = cornerRadii[4]
        cornerRadii[6] = cornerRadii[4]
        cornerRadii[7] = cornerRadii[4]

        backgroundDrawable.cornerRadii = cornerRadii
        // setBackground exists from API 16 on, and older releases only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background = backgroundDrawable
        } else {
            setBackgroundDrawable(backgroundDrawable)
        }
    }
}
