/*
 * Shows a forum repost as the article-style body, using the forum's name as the title and its
 * background as the cover image.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.statistic.ErrorReporter

class OpinionBodyForumView
@JvmOverloads
constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : OpinionBodyArticleView(context, attributeSet, defStyle) {
    // A null cell, or a cell without an article, changes nothing. A missing forum is reported as
    // an error and the views keep their previous content.
    override fun bindArticle(article: CellRef?) {
        if (article != null) {
            val item = article.article ?: return
            val forum = item.mRepostForum

            if (forum == null) {
                ErrorReporter.report(RuntimeException("Unexpected Null Forum!"))
            } else {
                mTitle.text = forum.name
                loadCoverImage(mImageViewCover,forum.background)

            }
        }
    }
}
