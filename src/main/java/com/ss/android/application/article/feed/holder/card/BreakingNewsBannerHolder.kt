/*
 * Drives the feed's breaking-news pager card. bindViews finds the ViewPager and the indicator.
 * updateBannerLayout sizes the pager to the first child's cover image and builds a comma-joined
 * list of child item ids. openBannerUrl routes a tapped child's open URL through SchemeRouter.
 * reportBannerShow sends a show event that carries the id list, so updateBannerLayout must run
 * first, since bannerIds is lateinit and reading it earlier throws.
 */
package com.ss.android.application.article.feed.holder.card

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ss.android.application.app.mainpage.banner.stats.BannerEvents.BannerShowEvent
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.stats.coverImage
import com.ss.android.application.article.feed.view.BreakingNewsCardIndicatorView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.utils.ViewUtils

class BreakingNewsBannerHolder(context: Context, listContext: FeedListContext)
    : BaseBannerHolder(context, listContext) {
    /* view */

    override fun bindViews(view: View?) {
        viewPager = view?.findViewById<ViewPager>(R.id.bd_banner_viewpager)
        indicatorView = view?.findViewById<BreakingNewsCardIndicatorView>(R.id.bd_banner_indicator)
    }

    /* layout */

    override fun updateBannerLayout() {
        // Every show event copies showBy, so all of them are tagged "auto" while auto-scrolling is
        // switched off.
        showBy = "auto"
        autoScroll = false
            /* 动态修改viewpager的高度 */
        cardNewsAdapter = CardPagerAdapter(context, listContext, true)
        // The pager keeps the first child's cover aspect ratio at full screen width. For example,
        // a 1080-pixel screen with a 600×300 cover gives a height of 1080*300/600 = 540.
        parentCellRef.childCells?.get(0)?.article?.coverImage?.let { info ->
            viewPager.let { vp ->
                var layoutParams = vp.layoutParams
                val width = ViewUtils.getScreenWidth(context)
                val height = width * info.mHeight / info.mWidth

                // Assigning layoutParams requests a new layout pass, so it is done only when the
                // size really differs.
                if (layoutParams.width != width || layoutParams.height != height) {
                    layoutParams.width = width
                    layoutParams.height = height
                    vp.layoutParams = layoutParams
                }
            }
        }

        // Appends each child's item id plus a comma, and the block's result is removeSuffix's
        // trimmed copy. For example, ids 11 and 22 give "11,22," and then "11,22".
        bannerIds = with(StringBuffer()) {
                        parentCellRef.childCells.forEach {
                            append(it.article.mItemId)
                            append(",")
                        }
                        removeSuffix(",")
                    }.toString()
    }

    /* schema */

    override fun openBannerUrl(cellref: CellRef, idx: Int, imgView: View?) {
        // Any exception, such as an idx beyond the child list, is swallowed, so a bad tap simply
        // opens nothing.
        try {
            cellref.childCells?.get(idx)?.article?.mOpenUrl?.let { url ->
                SchemeRouter.getInstance().openScheme(context, url, Bundle().apply { putBoolean("need_common_params",true) },null)
            }

        } catch (ex: Exception) {
            return
        }
    }

    /* stats */

    override fun reportBannerShow(cell: CellRef?, idx: Int, autoPlay: Boolean) {
        // isShown is false unless the pager and all its ancestors are visible, and in that case no
        // event is sent.
        if (!viewPager.isShown) {
            return
        }

        cell?.article?.let {
            BannerShowEvent().apply {
                this.autoPlay = autoPlay
                // Only index 0 is flagged as the first banner. The gap is the configured card
                // display duration, and the id and title come from the passed cell's article.
                mIsFirstBanner = if (idx == 0) 1 else 0
                mShowTimeGap = DisplaySettings.getInstance().breakingNewsCardDuration.value
                mBannerId = it.mItemId
                mActivityName = it.mTitle
                mBannerList = bannerIds
                mShowBy = showBy
            }.also { event ->
                StatisticManager.sendEvent(event)
            }
        }
    }

    /* data */

    private lateinit var bannerIds: String

}
