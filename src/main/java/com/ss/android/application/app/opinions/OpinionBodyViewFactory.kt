/*
 * Picks the concrete AbsOpinionBodyView subclass for an opinion cell from integer list styles, and
 * reports photo viewer clicks to statistics. createBodyView maps a plain post's style straight to
 * a view. createRepostBodyView first checks the article's repost topic id, repost flag and
 * deletion state, then falls back to the same kind of style table built from repost views. The
 * repost path can write a new forum bean onto the article, so calling it changes the cell's data.
 */
package com.ss.android.application.app.opinions

import android.content.Context
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyDoubleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyFourImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyLargeImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyNoImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostArticleView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDeletedView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostDoubleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostForumView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostFourImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostLargeImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostNoImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostTripleImageView
import com.ss.android.application.app.opinions.feed.view.OpinionBodyTripleImageView
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.stats.coverImage
import com.ss.android.application.article.opinion.event.PhotoViewerClickEvent
import com.ss.android.application.article.opinion.ugc.OpinionForumBean
import com.ss.android.framework.statistic.event.StatisticManager

object OpinionBodyViewFactory {
    /**
     * Styles 48, 52 and 53 share the large-image view. Any style outside 47 to 53, such as 0, gets
     * the no-image view, so an unknown style never throws here.
     */
    fun createBodyView(listStyle: Int, ctx: Context): AbsOpinionBodyView {
        return when (listStyle) {
            47 -> {
                OpinionBodyNoImageView(ctx)
            }
            48, 52, 53 -> {
                OpinionBodyLargeImageView(ctx)
            }
            49 -> {
                OpinionBodyDoubleImageView(ctx)
            }
            50 -> {
                OpinionBodyTripleImageView(ctx)
            }
            51 -> {
                OpinionBodyFourImageView(ctx)
            }
            else -> {
                OpinionBodyNoImageView(ctx)
            }
        }
    }

    fun createRepostBodyView(ctx: Context, cellRef: CellRef?): AbsOpinionBodyView {
        // A null cell, or a cell without an article, returns the repost no-image view at once.
        val article = cellRef?.article ?: return OpinionBodyRepostNoImageView(ctx)
        // Checks run in a fixed order and the first match wins: a positive repost topic id, then a
        // non-repost article, then styles 56 and 55, then deletion of the reposted article, then
        // the style table. A topic id above zero therefore yields the forum view even for style
        // 56, without the deleted check that style 56 gets below.
        if (article.mToRepostTopicId > 0L) {
            val mToRepostTopic: Long = article!!.mToRepostTopicId
            val mGroupId: Long = article.mGroupId
            val mTitle = article.mTitle
            val forum = OpinionForumBean(mToRepostTopic, mGroupId, mTitle, false)
            forum.background = article.coverImage
            forum.imprId = article!!.mImprId
            // Stores the newly built forum bean on the article, replacing any earlier
            // mRepostForum, before the forum view is returned.
            article.mRepostForum = forum
            return OpinionBodyRepostForumView(ctx)
        } else if (article?.isRepostArticle == false) {
            return OpinionBodyRepostArticleView(ctx)
        } else if (article?.mListStyle == 56) {
            return if (article.mRepostForum?.deleted == true) {
                OpinionBodyRepostDeletedView(ctx)
            } else {
                OpinionBodyRepostForumView(ctx)
            }
        } else if (article?.mListStyle == 55) {
            return if (article.mRepostArticle?.isDeletedOrForbidden() == true) {
                OpinionBodyRepostDeletedView(ctx)
            } else {
                OpinionBodyRepostArticleView(ctx)
            }
        }
        // Reached only for styles other than 55 and 56. A deleted or forbidden reposted article
        // wins over whatever view its style would pick.
        if (article.mRepostArticle?.isDeletedOrForbidden() == true) {
            return OpinionBodyRepostDeletedView(ctx)
        }
        return when (article?.mListStyle) {
            47 -> {
                OpinionBodyRepostNoImageView(ctx)
            }
            48, 52, 53 -> {
                OpinionBodyRepostLargeImageView(ctx)
            }
            49 -> {
                OpinionBodyRepostDoubleImageView(ctx)
            }
            50 -> {
                OpinionBodyRepostTripleImageView(ctx)
            }
            51 -> {
                OpinionBodyRepostFourImageView(ctx)
            }
            // For example, an article of style 54 that reposts one of style 49 gets the repost
            // double-image view, while a null reposted article falls through to the no-image view.
            54 -> {
                // The layout follows the list style of the reposted article
                when (article.mRepostArticle?.mListStyle) {
                    47 -> {
                        OpinionBodyRepostNoImageView(ctx)
                    }
                    48, 52, 53 -> {
                        OpinionBodyRepostLargeImageView(ctx)
                    }
                    49 -> {
                        OpinionBodyRepostDoubleImageView(ctx)
                    }
                    50 -> {
                        OpinionBodyRepostTripleImageView(ctx)
                    }
                    51 -> {
                        OpinionBodyRepostFourImageView(ctx)
                    }
                    55 -> {
                        OpinionBodyRepostArticleView(ctx)
                    }
                    else -> {
                        OpinionBodyRepostNoImageView(ctx)
                    }
                }
            }
            else -> {
                OpinionBodyRepostNoImageView(ctx)
            }
        }
    }

    /**
     * Builds a PhotoViewerClickEvent from the clicked image index, the entry source in
     * imagePosition and the total image count, then hands it to StatisticManager.
     */
    fun sendEnterEvent(index: Int, enterFrom: String, count: Int) {
        val photoViewerClickEvent =
            PhotoViewerClickEvent().also {
                it.imageIndex = index
                it.imagePosition = enterFrom
                it.imageCount = count
            }
        StatisticManager.sendEvent(photoViewerClickEvent)
    }
}
