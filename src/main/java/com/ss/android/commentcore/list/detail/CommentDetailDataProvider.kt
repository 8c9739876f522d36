/*
 * Keeps the state of one comment's detail page and turns it into list rows. loadComments fetches
 * one page on the API dispatcher and merges it under the provider's lock. The like, update, insert
 * and remove methods change the same lists under that same lock. Every method returns the single
 * resp object, and its getItems builds a fresh row list from the current state on each call, so
 * callers read the latest state rather than a snapshot taken when the method returned.
 */
package com.ss.android.commentcore.list.detail

import android.content.Context
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentDeleteManager
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.CommentListModel
import com.ss.android.commentcore.list.detail.model.CommentDetailParams
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.commentcore.list.item.CommentListItem2
import com.ss.android.commentcore.list.item.FooterItem
import com.ss.android.commentcore.list.item.LikeItem
import com.ss.android.commentcore.list.item.MoreItem
import com.ss.android.commentcore.list.item.OtherRepliesItem
import com.ss.android.commentcore.list.item.ReplyItem
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.detailaction.ActionCallbacks
import com.ss.android.detailaction.ActionEvent
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * One comment's detail page: the comment with the users who liked it, then its replies, a page at a
 * time, from comment/detail (comment_id, reply_offset, reply_count).
 */
class CommentDetailDataProvider(
        context: Context, private val apiHost: String, private val apiVersion: Int,
        private val networkClient: NetworkClient, private var hostComment: Comment
) : CommentListModel {
    /**
     * Sends the like and unlike actions that likeComment triggers.
     */
    private val batchActionHelper = BatchActionHelper(context.applicationContext, AppCore.getInstance())
    private val appContext = context.applicationContext
    /**
     * Replaced as a whole on every successful load, not appended to.
     */
    private val likers = mutableListOf<CommentDetailParams>()
    /**
     * Grows page by page. Loads skip ids that are already held, and local inserts go to the front.
     */
    private val replies = mutableListOf<Comment>()
    /**
     * Kept from an earlier page when a later page carries none.
     */
    private var articleLink: CommentDetail.ArticleLinkInfo? = null
    /**
     * Sent as reply_offset, then replaced by the server's value after each successful load.
     */
    private var offset = 0
    /**
     * Starts true, so a loading footer shows before the first answer arrives.
     */
    private var hasMore = true
    /**
     * Set by a failed load and cleared by the next successful one. While it is set, the error row
     * replaces the footer. The offset is left unchanged on failure, so a retry asks for the same
     * page again.
     */
    private var error: Exception? = null

    private val resp = object : CommentBaseResp {
        override fun getRespType() = CommentBaseResp.CommentRespType.DETAIL

        // Row order is the host comment with its likers and article link, then a replies header
        // only when there are replies, then each reply, then at most one closing row.
        override fun getItems(): MutableList<CommentListItem> = synchronized(this@CommentDetailDataProvider) {
            val items = mutableListOf<CommentListItem>(CommentListItem2(hostComment, likers, articleLink))
            if (replies.isNotEmpty()) {
                items.add(OtherRepliesItem())
            }
            replies.mapTo(items) { ReplyItem(it) }
            when {
                // The first true case wins. An error row beats the footer, and the "write your
                // own" row shows only when there is no error, no further page and no reply.
                error != null -> items.add(LikeItem(error!!))
                hasMore -> items.add(FooterItem())
                replies.isEmpty() -> items.add(MoreItem())
            }
            return items
        }
    }

    override fun getGroupId() = hostComment.groupId

    override fun getItemId() = hostComment.itemId

    override fun getAggrType() = hostComment.aggrType

    override fun getItems(): MutableList<CommentListItem> = resp.items

    override fun loadComments(context: Context, count: Int): Deferred<Pair<CommentBaseResp, Int>> {
        return GlobalScope.async(ExecutorProvider.apiDispatcher) {
            // The query sends the host comment's id, the stored offset and the requested count;
            // loadAsync asks for 20.
            val url = Uri.parse("$apiHost/api/$apiVersion/comment/detail").buildUpon()
                    .appendQueryParameter("comment_id", hostComment.id.toString())
                    .appendQueryParameter("reply_offset", offset.toString())
                    .appendQueryParameter("reply_count", count.toString())
                    .toString()
            try {
                val json = networkClient.get(url)
                val page: BaseResp<CommentDetail> = GsonProvider.getDefaultGson()
                        .fromJson(json, object : TypeToken<BaseResp<CommentDetail>>() {}.type)
                // A failure code is thrown so the catch below records it. A success without data
                // throws at the !! and ends up in the same catch.
                if (!page.isSuccess()) {
                    throw ServerRespException(page.getErrorCode(), null, null)
                }
                val detail = page.getData()!!
                synchronized(this@CommentDetailDataProvider) {
                    // the server's copy carries no group info: it keeps the page's, which the added replies are matched by
                    detail.comment?.let { it.setGroupInfo(hostComment.groupId, hostComment.itemId, hostComment.aggrType); hostComment = it }
                    detail.articleLink?.let { articleLink = it }
                    likers.clear()
                    detail.diggUsers?.mapTo(likers) { CommentDetailParams(it.userId, it.name, it.avatarUrl, false, "") }
                    // Replies already held are not added again, for example one inserted locally
                    // and then returned by the server.
                    detail.replies?.let { page -> replies.addAll(page.filter { r -> replies.none { it.id == r.id } }) }
                    offset = detail.offset
                    hasMore = detail.hasMore
                    error = null
                }
            } catch (e: Exception) {
                synchronized(this@CommentDetailDataProvider) { error = e }
            }
            // After a success the count is the host's replyCount; after a failure it is -1, which
            // matches the interface's contract.
            Pair(resp as CommentBaseResp, if (error == null) hostComment.replyCount else -1)
        }
    }

    override fun likeComment(comment: Comment, digg: Boolean, listener: CommentListModel.OnResultListener): CommentBaseResp {
        // shown at once, undone when the server refuses
        comment.setUserDigg(digg)
        // updateComment puts the same object into the host or reply slot, so the returned resp
        // already carries the new flag. On failure the revert is stored before the listener is
        // called.
        updateComment(comment)
        val action = if (digg) "digg" else "undigg"
        batchActionHelper.performAction(action, comment.id, SpipeItem(ItemType.BUZZ, groupId, 0, 0),
                object : ActionCallbacks.OnActionListener {
                    override fun onAction(success: Boolean, actionEvent: ActionEvent, position: Int) {
                        if (!success) {
                            comment.setUserDigg(!digg)
                            updateComment(comment)
                        }
                        listener.onResult(success, null)
                    }
                })
        return resp
    }

    override fun deleteComment(comment: Comment): CommentBaseResp {
        // Hands the id to the delete manager, then drops the reply from the local list without
        // waiting on a result.
        CommentDeleteManager.getInstance(appContext).deleteComment(comment.id)
        return removeComment(comment)
    }

    override fun updateComment(comment: Comment): CommentBaseResp = synchronized(this) {
        // The host comment and the replies are checked separately, and an id that matches neither
        // changes nothing.
        if (comment.id == hostComment.id) {
            hostComment = comment
        }
        val index = replies.indexOfFirst { it.id == comment.id }
        if (index >= 0) {
            replies[index] = comment
        }
        return resp
    }

    override fun removeComment(comment: Comment) = removeCommentById(comment.id)

    override fun removeCommentById(id: Long): CommentBaseResp = synchronized(this) {
        // Only replies are removed here; the host comment's row stays.
        replies.removeAll { it.id == id }
        return resp
    }

    override fun insertComment(comment: Comment): CommentBaseResp = synchronized(this) {
        // a reply to this comment (or to one of its replies) goes first
        if (comment.effectiveRootCommentId == hostComment.id || replies.any { it.id == comment.replyToCommentId }) {
            replies.add(0, comment)
        }
        return resp
    }

    override fun deleteCommentsByUser(userId: Long): CommentBaseResp = synchronized(this) {
        // Removes every loaded reply by that user; the host comment stays even if that user wrote
        // it.
        replies.removeAll { it.userId == userId }
        return resp
    }
}
