package com.ss.android.commentcore.list.item

import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.list.detail.CommentDetail
import com.ss.android.commentcore.list.detail.model.CommentDetailParams

/** A row that shows one comment. */
interface CommentListEntry : CommentListItem {
    val comment: Comment
}

/** A top-level comment, or a reply shown on its own. */
class ReplyItem(override val comment: Comment) : CommentListEntry

/** A reply shown under its root comment. */
class CommentItemData(
        override val comment: Comment,
        val parentComment: Comment,
        val isFirst: Boolean,
        val isLast: Boolean,
        val hasMoreReplies: Boolean
) : CommentListEntry

/** The comment a detail page is about, with the users who liked it and its article. */
class CommentListItem2(
        override val comment: Comment,
        val likeUsers: MutableList<CommentDetailParams>,
        val articleLink: CommentDetail.ArticleLinkInfo?
) : CommentListEntry
