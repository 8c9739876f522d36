package com.ss.android.application.commentbusiness

import com.ss.android.application.article.comment.Comment

/** A comment was posted; source is who posted the event, so it can skip its own. */
class CommentAddedEvent(val source: Any, val comment: Comment)

/** A comment was deleted. */
class CommentRemovedEvent(val source: Any, val comment: Comment)

/** A comment changed (liked, replied to). */
class CommentUpdatedEvent(val source: Any, val comment: Comment)

/**
 * The comment count of a group: commentCount when known (-1 when not), else the change by delta.
 */
class CommentIdentity(val groupId: Long, var commentCount: Int = -1, countDelta: Int = 0) {
    val delta: Int = countDelta

    /** Replies to the group's comments, when known. */
    var replyCount: Int = 0

    val isValid: Boolean
        get() = groupId > 0
}
