package com.ss.android.application.commentbusiness.comment

/** Which confirmation a delete asks for: of the user's own comment, of another's, or none. */
enum class CommentDeleteDialogType {
    DELETE_SELF,
    DELETE_OTHER_USER,
    NO
}
