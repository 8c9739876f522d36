/*
 * Shows a post's body with no image of its own: a rich-text title, plus an optional preview card
 * made of an icon, a title and a source name. The layout is inflated in the constructor, and its
 * children are found lazily on first use. bindArticle always binds the title, then picks the first
 * non-null URL preview to fill the card. When there is no such preview, it hides the whole card
 * group instead.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TwitterBodyNoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsTwitterBodyView(context, attrs, defStyleAttr) {

    private val mTwitterTitle by lazy { findViewById<OpinionAutoCollapseTextView>(R.id.twitter_title) }

    private val mTwitterRepostSourceTitle by lazy { findViewById<SSTextView>(R.id.twitter_repost_source_title) }

    private val mTwitterRepostSourceName by lazy { findViewById<SSTextView>(R.id.twitter_repost_source_name) }

    private val mTwitterRepostSourceIcon by lazy { findViewById<SSImageView>(R.id.twitter_repost_source_icon) }

    /**
     * The card's icon, title and name sit inside this group, so a single visibility call shows or
     * hides the whole card.
     */
    private val mTwitterRepostGroup by lazy { findViewById<ConstraintLayout>(R.id.twitter_body_no_image_repost_group) }

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        View.inflate(context, R.layout.twitter_body_no_image_view, this)
    }

    fun bindArticle(cellRef: CellRef?) {
        // If either cellRef or its article is null, nothing is rebound, including the card's
        // visibility.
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
            // Skips null entries, so the list [null, p1, p2] picks p1. A null list, an empty list
            // or an all-null list gives null.
            val previewModelToDisplay = article.mUrlPreviewModelList?.firstOrNull {
                it != null
            }
            if (previewModelToDisplay != null) {
                // Visibility is set in both branches, so the card never stays shown from an
                // earlier bind of this view.
                ViewUtils.setVisibility(mTwitterRepostGroup, View.VISIBLE)
                // Only the top-right and bottom-right corners get RadiusHelper.defaultRadius; the
                // left corners are left out of the radii.
                mTwitterRepostSourceIcon
                    .setPlaceholder(VenusResourceIds.getTestColor())
                    .setResizeOption(
                        CornerRadii().setRadii(
                            RadiusHelper.createRadii(
                                topRight = RadiusHelper.defaultRadius,
                                bottomRight = RadiusHelper.defaultRadius,
                                context = context
                            )
                        )
                    )
                    .loadUrl(previewModelToDisplay.imageUrl)
                // Title and source name come from the same preview as the icon, so all three parts
                // of the card describe one link.
                mTwitterRepostSourceTitle.text = previewModelToDisplay.title
                mTwitterRepostSourceName.text = previewModelToDisplay.sourceName
            } else {
                ViewUtils.setVisibility(mTwitterRepostGroup, View.GONE)
            }
        }
    }
}
