/*
 * Binds a text-only article cell: the constructor stores the listener and horizontal padding, each
 * onBindData finds the info layout and binds the title, footer and info layout, and onMineResize
 * rebinds only the title.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils
import com.ss.android.article.whatshot.R

/**
 * Feed cell for an article without an image: its title, info layout and footer.
 */
class ArticleNoImageVenusHolder(
        parent: ViewGroup,
        listAdapter: ArticleListAdapter,
        context: Context,
        listCtx: FeedListContext,
        viewType: Int,
        articleListener: VenusArticleListener? = null) : ArticleDisplayTagViewHolder(parent, listAdapter, context, listCtx, viewType) {

    init {
        venusHelper = articleListener
        horizontalPadding = context.resources
                .getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
    }

    override fun getLayoutId(): Int = R.layout.opt_feed_item_article_no_image_venus
    override fun getVideoLayoutId(): Int = R.layout.opt_feed_item_article_no_image_new_venus

    override fun onBindData() {
        // Runs first so that the bindFeed call below sees the layout.
        initInfoLayout()

        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)

        FeedHolderUtils.bindFooter(this, cellViews?.footer, item)

        venusInfoLayout?.bindFeed(this)
    }

    override fun onMineResize(event: MineResizeHandler) {
        FeedHolderUtils.bindStaticTitle(this, cellViews.staticTitle, item)
    }

    /**
     * Looks up the layout only while the field is null, so later binds reuse it; a null lookup is
     * simply retried on the next bind.
     */
    private fun initInfoLayout() {
        venusInfoLayout = venusInfoLayout ?:
                cellViews.root.findViewById(R.id.no_image_info_layout)
    }

}
