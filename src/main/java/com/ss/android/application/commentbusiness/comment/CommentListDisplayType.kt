package com.ss.android.application.commentbusiness.comment

/** How a comment list looks: plain, plain on dark, in bubbles, or comments banned. */
enum class CommentListDisplayType {
    NORMAL,
    NORMAL_DARK,
    BUBBLE,
    BAN_COMMENT
}
