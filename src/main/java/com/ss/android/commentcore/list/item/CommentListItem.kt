package com.ss.android.commentcore.list.item

/** A row of a comment list. */
interface CommentListItem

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

/** Notice that comments are closed. */
class CommentBanTipItem : CommentListItem

/** Blank row under the ban notice. */
class CommentItem2 : CommentListItem

/** Header above the hot comments. */
class EmptyItem : CommentListItem

/** Header above the top replies of a comment. */
class TopRepliesItem : CommentListItem

/** Header above the other replies of a comment. */
class OtherRepliesItem : CommentListItem
