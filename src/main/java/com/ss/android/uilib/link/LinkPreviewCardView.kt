/*
 * Card that inflates a link preview layout with a thumbnail, title, URL text and cancel icon, and
 * passes taps on the cancel icon to a listener.
 */
package com.ss.android.uilib.link

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import kotlin.properties.Delegates

class LinkPreviewCardView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val thumbView: SSImageView
    private val titleView: TextView
    private val urlView: TextView
    private val cancelView: SSImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.link_preview_card_view_layout, this)
        // The !! makes construction throw if the inflated layout lacks any of these ids.
        thumbView = findViewById(R.id.link_preview_thumb_iv)!!
        titleView = findViewById(R.id.link_preview_tv)!!
        urlView = findViewById(R.id.link_url_tv)!!
        cancelView = findViewById(R.id.link_preview_cancel_iv)!!
    }

    /**
     * Each assignment installs a new click listener on the cancel icon that calls the assigned
     * value. Assigning null leaves a listener that does nothing on tap.
     */
    var onCancelClickListener: OnLinkPreviewCardViewCancelClickedListener? by
        Delegates.observable<OnLinkPreviewCardViewCancelClickedListener?>(null) { _, _, newValue ->
            cancelView.setOnClickListener {
                newValue?.onCancelClicked()
            }
        }


    interface OnLinkPreviewCardViewCancelClickedListener {
        fun onCancelClicked()
    }
}
