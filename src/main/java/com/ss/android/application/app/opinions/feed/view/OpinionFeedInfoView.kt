/*
 * A feed row footer with like, comment and share action items, inflated from a layout into this
 * LinearLayout. bind stores the holder, cell and list context, then walks the article's bottom
 * action strings and fills each matching item's count, label or icon. onClick then routes taps
 * back to the stored list context using those stored references. Until bind has run, the handlers
 * do nothing, because the list context is still null and every call to it is a safe call.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.NumberFormatter
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.findActivityFromView
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.ViewUtils

class OpinionFeedInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * Set by bind and read only by the click handlers, which pass them on to the list context.
     */
    private var listContext: FeedListContext? = null
    private var viewHolder: ArticleFeedHolder? = null
    private var cellRef: CellRef? = null

    private lateinit var topView: View

    private lateinit var likeItem: SimpleDetailActionItemView

    private lateinit var commentItem: SimpleDetailActionItemView

    private lateinit var shareItem: SimpleDetailActionItemView

    init {
        initViews()
    }

    private fun initViews() {
        // With this as root, the layout is attached to this view and the call returns this view,
        // so topView is the view itself.
        topView = View.inflate(context, R.layout.opinion_feed_info_view, this)
        likeItem = topView.findViewById(R.id.opinion_feed_info_dig_item_opt)
        commentItem = topView.findViewById(R.id.opinion_feed_info_comment_item_opt)
        shareItem = topView.findViewById(R.id.opinion_feed_info_share_item_opt)

        // All three items share one listener, and onClick tells them apart by identity.
        likeItem.setOnClickListener (this)
        commentItem.setOnClickListener(this)
        shareItem.setOnClickListener(this)
    }

    fun bind(viewHolder: ArticleFeedHolder, cellRef: CellRef, listContext: FeedListContext) {
        this.viewHolder = viewHolder
        this.cellRef = cellRef
        this.listContext = listContext
        // With no article, the fields are still stored but no item is updated, so the items keep
        // whatever an earlier bind set.
        val article = cellRef.article ?: return
        if(article.bottomActions != null){
            for(action in article.bottomActions){
                if(action == null){
                    continue
                }
                // Unknown action strings are skipped, and items whose action is absent are neither
                // hidden nor reset here.
                when(action){
                    "digg" -> {
                        bindCount(likeItem, article.mDiggCount.toLong(), R.string.action_forall_digg_empty)
                        likeItem.isSelected = article.mUserDigg
                    }
                    "comment" -> {
                        updateCommentItem(article)
                    }
                    "share", "share-no-count" -> {
                        // "share-no-count" hides the share count
                        val count = if (article.bottomActions.contains("share-no-count")) {
                            // The check scans the whole list, so a plain "share" entry also shows
                            // 0 when "share-no-count" appears anywhere; bindCount then shows the
                            // R.string.share label.
                            0L
                        } else {
                            (article.mShareCount + article.mRepostCount).toLong()
                        }
                        // Without the flag, 3 shares and 2 reposts give a count of 5.
                        bindCount(shareItem, count, R.string.share)
                    }
                    else -> {}
                }
            }
        }

    }

    private fun updateCommentItem(article: Article) {
        // When comments are closed, the item stays visible with a block icon, no count text, and
        // is disabled.
        if (article.isCommentClosed) {
            ViewUtils.setViewVisibility(commentItem, View.VISIBLE)
            commentItem.icon?.setImageDrawable(
                VectorDrawableCompat.create(
                    commentItem.context.resources, R.drawable.vector_feed_toolbar_comment_block,
                    null
                )
            )
            ViewUtils.setViewVisibility(commentItem.textView, View.GONE)
            commentItem.isEnabled = false
        } else {
            ViewUtils.setViewVisibility(commentItem.textView, View.VISIBLE)
            // The icon depends on whether the host activity's simple class name matches
            // TopicDetailActivity; with no activity found, the names differ and the default icon
            // is used.
            commentItem.icon?.setImageDrawable(
                VectorDrawableCompat.create(
                    commentItem.context.resources,
                    if (findActivityFromView()?.javaClass?.simpleName == TopicDetailActivity::class.java.simpleName) R.drawable.vector_opinion_feed_toolbar_comment else R.drawable.vector_feed_toolbar_comm,
                    null
                )
            )
            commentItem.isEnabled = true
            bindCount(commentItem, article.mCommentCount.toLong(), R.string.action_forall_comment_empty)
        }
    }

    override fun onClick(v: View) {
        when(v) {
            likeItem -> handleLikeClick(v)
            shareItem -> handleShareClick(v)
            commentItem -> handleCommentClick(v)
            else -> {}
        }
    }

    /**
     * Always makes the item visible. A positive count is formatted; zero or less shows emptyTitle,
     * which is also stored as the zero placeholder, so a count of 0 shows the empty label.
     */
    private fun bindCount(item: SimpleDetailActionItemView?, count: Long, @StringRes emptyTitle: Int) {
        ViewUtils.setViewVisibility(item, VISIBLE)
        if (count > 0) {
            item?.text = NumberFormatter.format(count)
        } else {
            item?.zeroPlaceholder = resources.getString(emptyTitle)
            item?.text = resources.getString(emptyTitle)
        }
    }

    private fun handleLikeClick(v: View) {
        if (v == likeItem) {
            // This is only reached when v is likeItem, so the boolean argument v == likeItem is
            // true here.
            listContext?.onDigOrBuryClick(viewHolder, cellRef, likeItem, null, v == likeItem, false)
        }
    }

    private fun handleShareClick(v: View) {
        // Shares the stored cell, passing the tapped view and a fixed share source.
        listContext?.shareArticle(cellRef, v, PageEvents.ShareSource.INSTANCE)
    }

    private fun handleCommentClick(v: View?) {
        // Opens comments for the stored cell, passing the tapped view and true.
        listContext?.openComment(cellRef, v, true)
    }

    companion object
}
