/*
 * A horizontal bar that inflates the comment input layout into itself and exposes a setter for the
 * hint text shown in that layout.
 */
package com.ss.android.application.article.detail.newdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.article.whatshot.R

open class CommentToolBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(
    context, attrs,
    defStyleAttr) {

    private lateinit var mCommentInputTips: TextView

    /**
     * Runs during construction, so setCommentTipText can be called as soon as the view exists.
     * Calling initViews again would inflate a second copy of the layout.
     */
    init {
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.comment_input_venus, this)
        // Replaces any layout params the parent assigned, making the bar full width with wrapped
        // height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mCommentInputTips = findViewById<TextView>(R.id.comment_input_tip)!!

    }

    open fun setCommentTipText(commentInputTips: String) {
        mCommentInputTips.text = commentInputTips
    }
}
