package com.ss.android.buzz.event2.comment

/** Posted when a group's comment list closes, naming the group. */
class CommentIdEvent(val groupId: Long)
