package com.ss.android.application.app.nativeprofile.helper

import android.app.Activity
import com.ss.android.application.article.article.Article
import com.ss.android.buzz.feed.data.ArticleUgcHelper

/** Deletes one of the user's own posts once they confirmed it. */
object ArticleDeleteHelper {

    /**
     * Deletes the article's group on the server (a toast tells the result) and posts the delete
     * record, so the lists showing it drop the item. A finishing activity or a null article does
     * nothing.
     */
    fun deleteArticle(activity: Activity?, article: Article?) {
        if (activity == null || activity.isFinishing || article == null) {
            return
        }
        ArticleUgcHelper.postDeleteEvent(activity, article.mGroupId)
    }
}
