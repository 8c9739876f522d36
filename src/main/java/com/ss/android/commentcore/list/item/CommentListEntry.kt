package com.ss.android.commentcore.list.item

import com.ss.android.application.article.comment.Comment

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
