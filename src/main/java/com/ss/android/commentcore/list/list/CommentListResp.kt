/*
 * Holds one comments page, or the merge of several, as parsed from the API: a comment count, the
 * next cursor, a has-more flag, top comments, the ordinary comment list and an optional load
 * error. The edit methods change the two comment lists in place and keep the count in step.
 * mergeIncrement builds a new object from the current state and the next page, and buildItems
 * turns the state into the header, comment and trailing items a list shows. The shared EMPTY
 * instance marks the not-yet-loaded state, and the comment edit methods return early on it.
 */
package com.ss.android.commentcore.list.list

import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.core.AccountSession
import com.ss.android.application.article.comment.Comment
import com.ss.android.commentcore.insertReply
import com.ss.android.commentcore.removeCommentAndReplies
import com.ss.android.commentcore.replaceComment
import com.ss.android.commentcore.resolveListItem
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.commentcore.list.item.FooterItem
import com.ss.android.commentcore.list.item.HeaderItem
import com.ss.android.commentcore.list.item.LikeItem
import com.ss.android.commentcore.list.item.MoreItem
import com.ss.android.commentcore.list.item.ReplyFooterItem
import kotlin.jvm.Transient

/**
 * thisCursor is the offset a page was requested with and is set after parsing. exception is
 * non-null only for a failed load or a rejected merge.
 */
data class CommentListResp(
        @SerializedName("comment_count") private var mCommentCount: Int = -1,
        @Transient private var thisCursor: Int = 0,

        @SerializedName("cursor") private var mNextCursor: Int = 0,
        @SerializedName("data") private val data: MutableList<Comment> = mutableListOf(),

        @SerializedName("top_comments") private val mTopComments: MutableList<Comment> = mutableListOf(),
        @SerializedName("has_more") private val hasMore: Boolean = true,

        @SerializedName("can_delete_comments") private val canDeleteComments: Int = 0,
        @Transient private val exception: Exception? = null
) : CommentBaseResp {
    /**
     * Group context copied into each comment. It is kept out of the constructor, so equals and
     * hashCode ignore it.
     */
    private var groupId: Long = 0
    private var itemId: Long = 0
    private var aggrType: Int = 0

    companion object {
        // Sentinel instance standing for "nothing loaded yet"; it is never modified.
        private var EMPTY = CommentListResp()

        fun empty() = EMPTY
    }

    override fun getRespType() = CommentBaseResp.CommentRespType.LIST

    /**
     * buildItems is only empty for the sentinel, and emptyItems adds nothing, so the sentinel
     * yields an empty list.
     */
    override fun getItems(): MutableList<CommentListItem> {
        val items = buildItems()
        if (items.isEmpty()) {
            items.addAll(emptyItems())
        }
        return items
    }

    /**
     * Ids are only pushed into the comments when they differ from the stored ones. A new response
     * starts at zero, so the first call with non-zero ids reaches every comment.
     */
    fun setGroupInfo(groupId: Long, itemId: Long, aggrType: Int) {
        if (isEmpty()) {
            return
        }
        if (this.groupId != groupId || this.itemId != itemId || this.aggrType != aggrType) {
            this.groupId = groupId
            this.itemId = itemId
            this.aggrType = aggrType
            data.forEach { it.setGroupInfo(groupId, itemId, aggrType) }
            mTopComments.forEach { it.setGroupInfo(groupId, itemId, aggrType) }
        }
    }

    /**
     * A response built with an exception counts as failed even though it may still carry comments
     * from earlier pages.
     */
    fun isSuccess() = exception == null

    fun getNextCursor() = mNextCursor

    fun getCommentCount() = mCommentCount

    fun removeCommentItem(comment: Comment) {
        if (isEmpty()) {
            return
        }
        // Uses the non-short-circuit or, so the comment is removed from both lists even when the
        // first call already found it.
        val removed = removeCommentAndReplies(data, comment) or
                removeCommentAndReplies(mTopComments, comment)
        // Only top-level removals lower the count. For example, 10 stays 10 when a reply is
        // removed and becomes 9 for a top-level comment.
        if (removed && comment.isTopLevel) {
            mCommentCount--
        }
    }

    fun setThisCursor(cursor: Int) {
        this.thisCursor = cursor
    }

    fun removeCommentsByUser(userId: Long) {
        if (isEmpty()) {
            return
        }
        // filter copies the matches first, so removeCommentItem never changes a list while it is
        // being walked.
        data.filter { it.userId == userId }.forEach { removeCommentItem(it) }
        mTopComments.filter { it.userId == userId }.forEach { removeCommentItem(it) }
    }

    /**
     * Top comments are searched first, so an id present in both lists resolves to the top-comment
     * copy.
     */
    fun findComment(id: Long) = mTopComments.find { it.id == id } ?: data.find { it.id == id }

    fun insertComment(comment: Comment) {
        if (isEmpty()) {
            return
        }
        // Ids already in either list are ignored, so inserting the same comment twice changes
        // nothing.
        if (data.find { it.id == comment.id } != null) {
            return
        }
        if (mTopComments.find { it.id == comment.id } != null) {
            return
        }
        comment.setGroupInfo(groupId, itemId, aggrType)
        // New top-level comments go to the front of the top comments and raise the count. Replies
        // are handed to insertReply for both lists.
        if (comment.isTopLevel) {
            mTopComments.add(0, comment)
            mCommentCount++
        } else {
            insertReply(mTopComments, comment)
            insertReply(data, comment)
        }
    }

    fun updateComment(comment: Comment) {
        if (isEmpty()) {
            return
        }
        replaceComment(data, comment)
        // Group info is reapplied to the comment only when replaceComment reports a match among
        // the top comments.
        if (replaceComment(mTopComments, comment)) {
            comment.setGroupInfo(groupId, itemId, aggrType)
        }
    }

    // Appends the next page; comments already present are skipped.
    infix fun mergeIncrement(increment: CommentListResp): CommentListResp {
        // On the sentinel this returns the sentinel itself and drops the increment.
        if (isEmpty()) {
            return this
        }
        // A page requested from another offset is not merged. The result keeps the current
        // comments and cursor, sets hasMore to false and carries an IllegalArgumentException, so
        // buildItems ends with a LikeItem.
        if (mNextCursor != increment.thisCursor) {
            return CommentListResp(mCommentCount, thisCursor, mNextCursor, data, mTopComments, false, canDeleteComments,
                    IllegalArgumentException("cursor not match: next cursor is $mNextCursor " +
                            "but the cursor of increment is ${increment.thisCursor}")
            ).also { it.setGroupInfo(groupId, itemId, aggrType) }
        }
        // A fresh list is built, so this object's data list is left unchanged.
        val data = mutableListOf<Comment>()
        data.addAll(this.data)
        // Duplicates are only filtered against the existing data list, not against the top
        // comments.
        val increments = increment.data.filter { newComment ->
            this.data.find { it.id == newComment.id } == null
        }
        data.addAll(increments)
        // Top comments from a later page replace the current ones only when that page has any.
        val topComments = if (increment.mTopComments.isNotEmpty()) {
            increment.mTopComments
        } else {
            this.mTopComments
        }
        // Count, next cursor, hasMore, delete permission and error come from the increment, while
        // thisCursor stays that of the object merged into.
        return CommentListResp(increment.getCommentCount(), thisCursor, increment.getNextCursor(), data,
                topComments, increment.hasMore, increment.canDeleteComments, increment.exception)
                .also { it.setGroupInfo(groupId, itemId, aggrType) }
    }

    private fun emptyItems(): MutableList<CommentListItem> {
        return mutableListOf<CommentListItem>()
    }

    /**
     * This is an identity comparison: a freshly built CommentListResp() equals EMPTY by value but
     * is not treated as empty.
     */
    fun isEmpty() = this === EMPTY

    /**
     * Produces a header, the top comments, then the ordinary comments, and ends with one trailing
     * item. That item is a LikeItem for an error, a FooterItem while more pages exist, a
     * ReplyFooterItem when there are no comments, a MoreItem when the logged-in user has no
     * comment here, and nothing otherwise.
     */
    fun buildItems(): MutableList<CommentListItem> {
        if (isEmpty()) {
            return mutableListOf()
        }
        val items = mutableListOf<CommentListItem>()
        items.add(HeaderItem())
        mTopComments.forEach {
            // Each comment is given the response's delete permission before it is turned into a
            // list item, so building the items also changes the comments.
            it.setCanDeleteComments(canDeleteComments)
            items.add(it.resolveListItem(mTopComments))
        }
        data.forEach {
            it.setCanDeleteComments(canDeleteComments)
            items.add(it.resolveListItem(data))
        }
        if (exception != null) {
            items.add(LikeItem(exception))
        } else {
            if (hasMore) {
                items.add(FooterItem())
            } else {
                if ((mTopComments.isEmpty() && data.isEmpty())) {
                    items.add(ReplyFooterItem())
                } else {
                    if (!hasCurrentUserComment()) {
                        items.add(MoreItem())
                    }
                }
            }
        }
        return items
    }

    private fun hasCurrentUserComment(): Boolean {
        val accountSession = AccountSession.getInstance()
        // Logged-out users never count as having commented, so a complete, non-empty list always
        // ends with a MoreItem for them.
        if (!accountSession.isLoggedIn) {
            return false
        }
        val userId = accountSession.userId
        return mTopComments.find { it.userId == userId } != null || data.find { it.userId == userId } != null
    }

    /**
     * Compares the constructor fields by value, with the comment lists compared element by element
     * through the comments' own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CommentListResp) {
            return false
        }
        return mCommentCount == other.mCommentCount &&
                thisCursor == other.thisCursor &&
                mNextCursor == other.mNextCursor &&
                data == other.data &&
                mTopComments == other.mTopComments &&
                hasMore == other.hasMore &&
                canDeleteComments == other.canDeleteComments &&
                exception == other.exception
    }

    /**
     * Combines the same fields that equals compares, so equal responses hash alike.
     */
    override fun hashCode(): Int {
        var result = mCommentCount
        result = 31 * result + thisCursor
        result = 31 * result + mNextCursor
        result = 31 * result + data.hashCode()
        result = 31 * result + mTopComments.hashCode()
        result = 31 * result + (if (hasMore) 1 else 0)
        result = 31 * result + canDeleteComments
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }
}
