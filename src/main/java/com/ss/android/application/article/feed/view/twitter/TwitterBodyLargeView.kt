/*
 * Shows a post's body as a rich-text title above one large cover image. The constructor inflates
 * the layout into this view, and the child views are then found lazily on first use. bindArticle
 * fills both children from the CellRef's article, and does nothing when the article is missing.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds
import com.ss.android.application.article.feed.stats.coverImage
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.uilib.base.SSImageView

class TwitterBodyLargeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsTwitterBodyView(context, attrs, defStyleAttr) {

    /**
     * Lazy, so findViewById first runs when bindArticle uses it, which is after init has inflated
     * the layout that holds this id.
     */
    private val mTwitterTitle by lazy { findViewById<OpinionAutoCollapseTextView>(R.id.twitter_title) }

    private val mTwitterLargeImage by lazy { findViewById<SSImageView>(R.id.twitter_body_large_image) }

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        // Passing this as the root attaches the inflated layout as children of this view, so
        // findViewById on this view can find them.
        View.inflate(context, R.layout.twitter_body_large_image_view, this)
    }

    fun bindArticle(cellRef: CellRef?) {
        // A null cellRef or a null article skips the whole bind, so the title and image keep
        // whatever they last showed.
        cellRef?.article?.let { article ->
            OpinionDetailPresenter.bindTitle(
                mTwitterTitle,
                CommentArgsFactory.buildRichContent(
                    CommentArgsFactory.getDisplayContent(article),
                    article.mRichSpan?.links
                ),
                false,
                true
            )

            // Shows a placeholder until the cover loads, and rounds all corners using
            // RadiusHelper.createRadii(6, context).
            mTwitterLargeImage.setPlaceholder(VenusResourceIds.getTestColor())
                .setResizeOption(
                    CornerRadii().setRadii(RadiusHelper.createRadii(6, context))
                )
                .loadImage(article?.coverImage)
        }
    }
}
