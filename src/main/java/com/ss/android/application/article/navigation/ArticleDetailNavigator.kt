/*
 * Opens an article detail page from a comment through one shared instance. Its fromComment flag is
 * passed to the launcher on every open until it is changed.
 */
package com.ss.android.application.article.navigation

import android.content.Context
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher
import com.ss.android.framework.statistic.article.EventParamHelper

/** Opens the detail page of the article a comment belongs to. */
class ArticleDetailNavigator private constructor() {
    private var fromComment = false

    fun setFromComment(fromComment: Boolean) {
        this.fromComment = fromComment
    }

    fun openArticleDetail(context: Context, item: CommentItem, categoryName: String?, extras: Bundle?,
                          options: ActivityOptionsCompat?, eventHelper: EventParamHelper) {
        val helper = EventParamHelper(eventHelper)
        helper.putString("category_name", categoryName)
        helper.putLong("comment_id", item.mId)
        // mGroupId, mItemId and mAggrType come from the comment; the other launch arguments are
        // fixed values.
        ArticleDetailLauncher.launch(context, item.mGroupId, item.mItemId, item.mAggrType, 0L, 0, fromComment, "", helper)
    }

    companion object {
        private val instance = ArticleDetailNavigator()

        @JvmStatic
        fun getInstance(): ArticleDetailNavigator? = instance
    }
}
