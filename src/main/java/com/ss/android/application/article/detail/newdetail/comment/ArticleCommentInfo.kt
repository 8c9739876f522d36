package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.application.commentbusiness.comment.CommentInfo

/**
 * The comment ids of an article, known by its group id only.
 */
class ArticleCommentInfo(override val groupId: Long) : CommentInfo {
    override val itemId: Long
        get() = 0L
    override val aggrType: Int
        get() = 0
}
