/*
 * Loads one group's comment list page by page from the comments API and keeps the accumulated
 * result in a single CommentListResp held in commentResp, which starts as the shared empty
 * sentinel. loadComments builds each request from the next cursor of that state, parses the reply
 * on the API dispatcher and merges it into the state under the object's monitor. The local edit
 * methods (like, delete, update, insert, remove) change the same state under the same monitor and
 * hand it back. Likes are applied to the comment first and reverted if the batched action fails.
 */
package com.ss.android.commentcore.list.list

import android.content.Context
import android.net.Uri
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentDeleteManager
import com.ss.android.commentcore.list.CommentBaseResp
import com.ss.android.commentcore.list.SortType
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.commentcore.list.item.FooterItem
import com.ss.android.commentcore.list.item.HeaderItem
import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import com.ss.android.detailaction.ActionCallbacks
import com.ss.android.detailaction.ActionEvent
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Constructor settings are fixed for the model's life, and every request and every merged response
 * is tied to this groupId, itemId and aggrType.
 */
class CommentListModel(
        context: Context, private val apiHost: String,
        private val apiVersion: Int, private val networkClient: NetworkClient,
        private val groupId: Long, private val itemId: Long,
        private val aggrType: Int, private val sortType: SortType
) : com.ss.android.commentcore.list.CommentListModel {

    private val batchActionHelper: BatchActionHelper = BatchActionHelper(context.applicationContext, AppCore.getInstance())

    /**
     * Accumulated list state. Each load replaces it with a new object, while the edit methods
     * change it in place; reads and replacements go through synchronized(this).
     */
    private var commentResp = CommentListResp.empty()

    override fun getGroupId(): Long {
        return groupId
    }

    override fun getItemId(): Long {
        return itemId
    }

    override fun getAggrType(): Int {
        return aggrType
    }

    override fun getItems(): MutableList<CommentListItem> = synchronized(this) {
        // Until the first load finishes, callers get a header and a footer instead of an empty
        // list.
        if (commentResp.isEmpty()) {
            return mutableListOf(HeaderItem(), FooterItem())
        }
        return commentResp.getItems()
    }

    /**
     * Returns the merged state together with the server's comment count, or -1 when the request
     * failed. Example: after a first page the state's next cursor is 20, so this call sends
     * offset=20, and the reply is merged only because its thisCursor (20) equals that next cursor.
     */
    override fun loadComments(context: Context, count: Int): Deferred<Pair<CommentListResp, Int>> {
        return GlobalScope.async(ExecutorProvider.apiDispatcher) {
            // The cursor is read before the request, so two overlapping calls send the same
            // offset. The second merge then sees a cursor mismatch and yields a response carrying
            // an IllegalArgumentException.
            val cursor = commentResp.getNextCursor()
            val url = Uri.parse("$apiHost/api/$apiVersion/comment/comments")
                    .buildUpon().apply {
                        appendQueryParameter("group_id", groupId.toString())
                        // item_id and aggr_type are only sent for a positive itemId.
                        if (itemId > 0) {
                            appendQueryParameter("item_id", itemId.toString())
                            appendQueryParameter("aggr_type", aggrType.toString())
                        }
                        appendQueryParameter("count", count.toString())
                        appendQueryParameter("offset", cursor.toString())
                        appendQueryParameter("sort_type", sortType.getType())
                    }.toString()
            val data = try {
                val json = networkClient.get(url)
                val resp: BaseResp<CommentListResp> = GsonProvider.getDefaultGson()
                        .fromJson(json, object : TypeToken<BaseResp<CommentListResp>>() {}.type)
                // A 403 permission status is checked before the general success flag, so it
                // surfaces as a ForbiddenException.
                if (resp.getPermissionStatus() == 403) {
                    throw ForbiddenException(resp.getPermissionStatus())
                }
                if (!resp.isSuccess()) {
                    throw ServerRespException(resp.getErrorCode(), null, JsonParser().parse(json))
                } else {
                    resp.getData()!!
                }
            } catch (e: Exception) {
                // Any failure, including the exceptions thrown above, becomes a response that
                // keeps the old cursor, so the next call retries the same offset. Its exception
                // later makes buildItems end with a LikeItem, and the merged count falls back to
                // the default -1.
                CommentListResp(mNextCursor = cursor, exception = e)
            }
            var total = -1
            if (data.isSuccess()) {
                total = data.getCommentCount()
            }
            // Stamps the offset this page was requested with; mergeIncrement compares it to the
            // current next cursor.
            data.setThisCursor(cursor)
            data.setGroupInfo(groupId, itemId, aggrType)
            val merged = synchronized(this@CommentListModel) {
                // The first response replaces the sentinel directly, because mergeIncrement on the
                // sentinel would return the sentinel and drop the page.
                commentResp = if (commentResp !== CommentListResp.empty()) {
                    commentResp.mergeIncrement(data)
                } else {
                    data
                }
                commentResp
            }
            Pair(merged, total)
        }
    }

    /**
     * Sets the digg flag on the comment and in the list at once, then sends the digg or undigg
     * action. The returned state already shows the new flag, whatever the request's outcome.
     */
    override fun likeComment(comment: Comment, digg: Boolean, listener: com.ss.android.commentcore.list.CommentListModel.OnResultListener): CommentBaseResp {
        comment.setUserDigg(digg)
        updateComment(comment)
        val action = if (digg) "digg" else "undigg"
        val itemIdInfo: ItemIdInfo = SpipeItem(ItemType.BUZZ, getGroupId(), 0, 0)
        batchActionHelper.performAction(action, comment.id, itemIdInfo,
                object : ActionCallbacks.OnActionListener {
                    override fun onAction(success: Boolean, actionEvent: ActionEvent, position: Int) {
                        // Roll back the optimistic digg state when the request fails.
                        if (!success) {
                            comment.setUserDigg(!digg)
                            updateComment(comment)
                        }
                        listener.onResult(success, null)
                    }
                })
        return commentResp
    }

    /**
     * The comment is removed from the local list right after the delete is handed to
     * CommentDeleteManager; no result from that call is read here.
     */
    override fun deleteComment(comment: Comment): CommentBaseResp {
        CommentDeleteManager.getInstance(BaseApplication.getInstance()).deleteComment(comment.id)
        return synchronized(this) { commentResp.removeCommentItem(comment); commentResp }
    }

    override fun updateComment(comment: Comment): CommentBaseResp {
        return synchronized(this) { commentResp.updateComment(comment); commentResp }
    }

    override fun removeComment(comment: Comment): CommentBaseResp {
        return synchronized(this) { commentResp.removeCommentItem(comment); commentResp }
    }

    override fun removeCommentById(id: Long): CommentBaseResp {
        // Unknown ids leave the state untouched.
        return synchronized(this) { commentResp.findComment(id)?.let { commentResp.removeCommentItem(it) }; commentResp }
    }

    override fun insertComment(comment: Comment): CommentBaseResp {
        return synchronized(this) { commentResp.insertComment(comment); commentResp }
    }

    override fun deleteCommentsByUser(userId: Long): CommentBaseResp {
        return synchronized(this) { commentResp.removeCommentsByUser(userId); commentResp }
    }
}
