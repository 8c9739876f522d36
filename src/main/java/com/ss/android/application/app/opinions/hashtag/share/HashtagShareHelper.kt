/*
 * Shares a hashtag by wrapping it in an Article and handing it to a preconfigured
 * ArticleShareHelper2. The helper is built once per instance with event parameters marking the
 * share as a topic, and share does nothing for a null hashtag.
 */
package com.ss.android.application.app.opinions.hashtag.share

import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.opinions.hashtag.detail.HashtagDetail
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.share.ShareChannel
import com.ss.android.uilib.base.page.AbsActivity

class HashtagShareHelper(
        private val activity: AbsActivity,
        eventParamHelper: EventParamHelper) {

    private val shareHelper = ArticleShareHelper2(
            activity,
            EventParamHelper(eventParamHelper, this::class.java.simpleName).apply {
                putString("share_type", "topic")
                putInt("topic_class", 1)
            },
            BatchActionHelper(activity, AppCore.getInstance()),
            3
    ).apply {
        setShareScene(7)
    }

    fun share(hashtag: HashtagDetail?) {
        hashtag?.let {
            val article = buildArticle(it)
            shareHelper.shareArticleAt(article, ShareChannel.DEFAULT, 12)
        }
    }

    private fun buildArticle(hashtag: HashtagDetail): Article {
        // groupId fills both id arguments of Article; large image, share url, title and content
        // come straight from the hashtag.
        return Article(hashtag.groupId, hashtag.groupId, 0).apply {
            mLargeImage = hashtag.background
            mShareUrl = hashtag.shareUrl
            mTitle = hashtag.name
            mContent = hashtag.description
            mRichTitle = hashtag.name
            // One rich span covers the whole name, 0 to name.length, e.g. 0 to 6 for a
            // six-character name, and carries the hashtag id.
            mRichSpan = RichSpan(mutableListOf(RichSpan.RichSpanItem("", 0, hashtag.name.length, 2, 0L, hashtag.id, null)))
        }
    }

}
