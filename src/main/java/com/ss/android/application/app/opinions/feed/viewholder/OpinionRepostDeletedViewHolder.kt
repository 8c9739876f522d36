/*
 * Binds a feed row for a repost whose body is the deleted-repost view, together with a header, a
 * feed info bar and a top divider. The base holder calls bindItem, which sets the divider from the
 * previous adapter item. It also calls onBindData, which fills the head, body and info views in
 * that order. Child views are found lazily by id under cellViews.root, and setDoubleClickDelay
 * hands the cover view to the detail presenter.
 */
package com.ss.android.application.app.opinions.feed.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDeletedView
import com.ss.android.application.app.opinions.feed.view.OpinionFeedInfoView
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.utils.ViewUtils

class OpinionRepostDeletedViewHolder(
  parent: ViewGroup,
  private val listAdapter: ArticleListAdapter,
  context: Context,
  listContext: FeedListContext,
  private val position: Int
) : ArticleFeedHolder(parent, listAdapter, context, listContext, position) {

  /**
   * Each view is resolved on first access; if the inflated layout lacks the id, that first access
   * throws because the property type is non-null.
   */
  private val bodyView: OpinionBodyRepostDeletedView by lazy {
    cellViews.root.findViewById<OpinionBodyRepostDeletedView>(R.id.opinion_body_view)
  }

  private val headView: OpinionHeadView by lazy {
    cellViews.root.findViewById<OpinionHeadView>(R.id.opinion_header)
  }

  private val feedInfoView: OpinionFeedInfoView by lazy {
    cellViews.root.findViewById<OpinionFeedInfoView>(R.id.opinion_feed_info_view)
  }

  private val coverView: View by lazy {
    cellViews.root.findViewById<View>(R.id.opinion_cover_for_editing)
  }

  private val topDividerView : View by lazy {
    cellViews.root.findViewById<View>(R.id.opinion_top_divider)
  }


  /**
   * Touching headView here runs its lookup during construction, so cellViews.root must be ready
   * once the base constructor returns.
   */
  init {
    headView.setEventParamHelper(listContext.eventParamHelper)
  }

  override fun bindItem(cellRef: CellRef?, position: Int, refreshRelated: Boolean) {
    super.bindItem(cellRef, position, refreshRelated)
    // The first row has no previous item to compare with, so its divider is hidden.
    if (position <= 0) {
      setTopDividerVisible(false)
      return
    }
    // A null cellRef or article ends binding with the divider left as an earlier bind set it; a
    // non-repost is reported and likewise left alone.
    val currentData = cellRef?.article ?: return
    if (!currentData.isRepost) {
      ErrorReporter.report(Throwable("Current cellRef is unexpected!"))
      return
    }
    // The top divider is hidden when the previous item is a repost as well
    val previousData = listAdapter.getItem(position - 1) as? CellRef ?: return
    if (previousData.article?.isRepost == true) {
      setTopDividerVisible(false)
    }
    else if (previousData.cellType >= 0) {
      setTopDividerVisible(true)
    }
  }

  override fun onBindData() {
    super.onBindData()
    bindHeadView(item)
    // position here is the constructor value, not the one bindItem received.
    bodyView.bindData(item, imageViews, position, doubleClickDetector)
    bindFeedInfo(item)
  }

  override fun setDoubleClickDelay(shouldDelay: Boolean) {
    super.setDoubleClickDelay(shouldDelay)
    // Runs after the base update so the presenter binds action handling on the cover and root with
    // the current item.
    OpinionDetailPresenter.bindActionView(shouldDelay, coverView, cellViews.root, host, item)
  }

  override fun getLayoutId(): Int =
    R.layout.opinion_feed_item_layout_repost_delete

  override fun getVideoLayoutId(): Int =
    R.layout.opinion_feed_item_layout_repost_deleted_with_delete

  private fun setTopDividerVisible(visible: Boolean) {
    ViewUtils.setVisibility(topDividerView, if (visible) View.VISIBLE else View.GONE)
  }

  override fun bindFeedInfo(cellRef: CellRef) {
    feedInfoView.bind(this, cellRef, host)
  }

  override fun bindHeadView(
    cellRef: CellRef
  ) {
    // The third flag is true only when the construction-time position equals 10.
    headView.bindData(cellRef.article, true, this.position == 10)
    headView.bindViewHolder(this, this.position)
  }
}
