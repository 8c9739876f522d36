/*
 * Inflates the opinion large-image layout into this ConstraintLayout and looks up its cover image,
 * duration layout and label, play icon and fragment container once. It then hands these views to
 * an ArticleItemViews holder through bindLayoutInfo, so shared feed code can drive them. Every
 * constructor runs initViews, so the lateinit fields are set before any caller can reach
 * bindLayoutInfo.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView

/**
 * large image layout
 */
class OpinionLargeImageView : ConstraintLayout {
    /**
     * After initViews this holds this view itself, so each lookup below searches the children that
     * the inflate call attached directly under it.
     */
    lateinit var large_image_layout: ViewGroup
    lateinit var large_image: SSImageView
    lateinit var fragment_container: ViewGroup
    lateinit var mVideoCoverTimeTxt: TextView
    lateinit var mVideoCoverTimeLayout: View
    lateinit var mVideoCoverPlayIcon: ImageView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        // Passing this as the root attaches the layout's children to this view, and the
        // findViewById calls that follow depend on that.
        View.inflate(context, R.layout.opinion_feed_large_image_view_layout, this@OpinionLargeImageView)
        large_image_layout = this@OpinionLargeImageView
        large_image = large_image_layout.findViewById(R.id.opinion_large_image_venus_opt)
        mVideoCoverTimeLayout = large_image_layout.findViewById(R.id.opinion_video_cover_time_layout_venus_opt)
        mVideoCoverTimeTxt = large_image_layout.findViewById(R.id.opinion_video_cover_time_txt_venus_opt)
        mVideoCoverPlayIcon = large_image_layout.findViewById(R.id.opinion_video_cover_play_icon_venus_opt)
        fragment_container = large_image_layout.findViewById(R.id.opinion_fragment_container_venus_opt)
    }

    /**
     * Fills the holder's slots by role in this layout rather than by field name: the time layout
     * goes to divider, the play icon to moreIcon and the fragment container to actionContainer,
     * with this view itself as videoContainer.
     */
    fun bindLayoutInfo(largeImageLayoutVal: ArticleItemViews) {
        largeImageLayoutVal.coverView = large_image
        largeImageLayoutVal.videoContainer = this
        largeImageLayoutVal.divider = mVideoCoverTimeLayout
        largeImageLayoutVal.durationView = mVideoCoverTimeTxt
        largeImageLayoutVal.moreIcon = mVideoCoverPlayIcon
        largeImageLayoutVal.actionContainer = fragment_container
    }
}
