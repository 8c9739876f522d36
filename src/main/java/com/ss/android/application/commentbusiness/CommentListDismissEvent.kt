/*
 * Carries a group id, item id and aggrType, each zero by default.
 */
package com.ss.android.application.commentbusiness

data class CommentListDismissEvent(
    var groupId: Long = 0L,
    var itemId: Long = 0L,
    var aggrType: Int = 0
)
