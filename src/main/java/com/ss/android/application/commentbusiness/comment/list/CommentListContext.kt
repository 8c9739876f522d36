package com.ss.android.application.commentbusiness.comment.list

import com.ss.android.application.commentbusiness.comment.CommentInfo
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType

/** The comments a list shows, and how it shows them. */
interface CommentListContext : CommentInfo {
    val displayType: CommentListDisplayType
}
