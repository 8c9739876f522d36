/*
 * Inflates a horizontal title bar with back and share buttons and a title, forwarding both button
 * clicks by view id to an optional ClickCallback; without a callback clicks do nothing.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.dpToPx

class HashtagTitlebarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val backView: SSImageView
    private val shareView: SSImageView
    private val titleView: SSTextView

    var hashtagTitlebarClickCallback: ClickCallback? = null

    init {
        // Inflates straight into this view, so the findViewById calls below resolve against the
        // inflated children.
        View.inflate(context, R.layout.hashtag_titlebar_layout, this)

        backView = findViewById(R.id.hashtag_titlebar_back)
        shareView = findViewById(R.id.hashtag_titlebar_share)
        titleView = findViewById(R.id.hashtag_titlebar_name)

        orientation = LinearLayout.HORIZONTAL
        val horizontalPadding = dpToPx(4, context).toInt()
        // Sets 4dp left and right padding while keeping any top and bottom padding from
        // attributes.
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)

        backView.setOnClickListener(this)
        shareView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hashtag_titlebar_back -> {
                hashtagTitlebarClickCallback?.onBackClicked()
            }
            R.id.hashtag_titlebar_share -> {
                hashtagTitlebarClickCallback?.onShareClicked()
            }
        }
    }

    /**
     * A null title clears the text.
     */
    fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Receives the title bar's button taps; the owner sets it through
     * hashtagTitlebarClickCallback.
     */
    interface ClickCallback {

        fun onBackClicked()

        fun onShareClicked()

    }

}
