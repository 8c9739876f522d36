/*
 * Compares group ids to decide whether a posted comment or a comment identity belongs to a given
 * article.
 */
package com.ss.android.application.article.detail.newdetail

import android.text.TextUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.commentbusiness.CommentAddedEvent
import com.ss.android.application.commentbusiness.CommentIdentity

/**
 * Its a wrapper to help us judge whether a comment belonged to a specific article.
 */
object ArticleCommentMatcher {

    @JvmStatic
    fun isArticleCommentWithContent(article: Article?, event: CommentAddedEvent?): Boolean {
        // Requires matching group ids and non-empty comment text. A null event or comment fails,
        // because its text is empty.
        return article?.mGroupId == event?.comment?.groupId && !TextUtils.isEmpty(event?.comment?.text)
    }

    @JvmStatic
    fun isSameArticleGroup(article: Article?, identity: CommentIdentity?): Boolean {
        // If both arguments are null, both sides are null and the result is true.
        return article?.mGroupId == identity?.groupId
    }

    @JvmStatic
    fun isSameGroupId(groupId: Long, identity: CommentIdentity?): Boolean {
        // A null identity always gives false here, unlike isSameArticleGroup.
        return identity != null && groupId == identity.groupId
    }


}
