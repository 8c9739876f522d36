package com.ss.android.commentcore.list.item

import com.ss.android.application.article.comment.Comment

/** A row of a comment list. */
interface CommentListItem

/** A row that shows one comment. */
interface CommentListEntry : CommentListItem {
    val comment: Comment
}

/** Placeholder at the top of a list. */
class HeaderItem : CommentListItem

/** Loading row while more pages exist. */
class FooterItem : CommentListItem

/** Error row: a tap retries the load. */
class LikeItem(val error: Exception) : CommentListItem

/** "Write your own" row at the end of a finished list without the user's comment. */
class MoreItem : CommentListItem

/** "Be the first to comment" row of an empty list. */
class ReplyFooterItem : CommentListItem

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

/** Notice that comments are closed. */
class CommentBanTipItem : CommentListItem

/** Blank row under the ban notice. */
class CommentItem2 : CommentListItem
