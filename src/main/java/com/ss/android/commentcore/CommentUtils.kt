/*
 * Helpers for Comment: a styled "name: text" header, list-item placement of replies, impression
 * items, conversions to and from CommentItem and BuzzComment, and list edits for added, deleted or
 * replaced comments. The list editors keep the replyCount of parent and root comments in step with
 * inserts and deletes. The MutableList editors write their results back into the caller's list.
 */
@file:JvmName("CommentUtils")

package com.ss.android.commentcore

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.buzz.BuzzComment
import com.ss.android.commentcore.list.item.CommentItemData
import com.ss.android.commentcore.list.item.CommentListItem
import com.ss.android.commentcore.list.item.ReplyItem
import com.ss.android.utils.toJsonObject
import org.json.JSONException
import org.json.JSONObject

/**
 * headerTextColor is a color resource id. The span covers userName.length + 1 characters, so for
 * "Ann" the name and colon, indices 0 to 4 exclusive, are colored and bolded.
 */
fun Comment.styleCommentHeader(ctx: Context, headerTextColor: Int): CharSequence {

    val textStr = userName + ": " + text
    val spannableString = SpannableString(textStr)
    //重置一下颜色
    val textColor = ctx.resources.getColor(headerTextColor)
    val userColor = ForegroundColorSpan(textColor)
    spannableString.setSpan(
        userColor,
        0, userName.length + 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)
    spannableString.setSpan(
        boldSpan, 0, userName.length + 1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}

/**
 * Returns a CommentItemData only when the root, this reply and a child run right after the root
 * are all found. Otherwise, and for top-level comments, it returns a plain ReplyItem.
 */
fun Comment.resolveListItem(dataSet: List<Comment>): CommentListItem {
    if (isTopLevel) {
        return ReplyItem(this)
    }

    var topLevelItem: Comment? = null
    var topLevelPos = -1
    var itemPos = -1
    var childBeginPos = -1
    var childEndPos = -1
    // childBeginPos is set only for a child directly after its root. childEndPos follows the last
    // child of that root anywhere later, even if other rows lie in between.
    dataSet.forEachIndexed { index, item ->
        if (item.id == effectiveRootCommentId) {
            topLevelPos = index
            topLevelItem = item
            return@forEachIndexed
        }
        if (item.id == id) {
            itemPos = index
        }
        if (index > topLevelPos && topLevelPos >= 0 && topLevelItem != null) {
            if (item.effectiveRootCommentId == topLevelItem!!.id) {
                if (topLevelPos == index - 1) {
                    childBeginPos = index
                }
                childEndPos = index
            }
        }
    }
    if (topLevelItem != null && topLevelPos >= 0 && itemPos >= 0 && childBeginPos >= 0 && childEndPos >= 0) {
        // The last argument is the "more replies" flag. For example, a root with replyCount 5 and
        // children at 4 through 6 shows 3, so the flag is true.
        return CommentItemData(
            this,
            topLevelItem!!,
            childBeginPos == itemPos,
            itemPos == childEndPos,
            topLevelItem!!.replyCount > childEndPos - childBeginPos + 1
        )
    } else {
        return ReplyItem(this)
    }

}

fun Comment.createImpressionItem(position: String): ImpressionItem {
    val comment = this
    return object : ImpressionItem {
        override fun getImpressionKey(): String {
            return comment.id.toString()
        }

        override fun getImpressionExtras(): JSONObject? {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("comment_position", position)
                jsonObject.put("comment_type", if (comment.isTopLevel) "comment" else "comment_reply")
                jsonObject.put("comment_id", comment.id.toString())
                jsonObject.put("to_comment_id", comment.replyToCommentId.toString())
                // root_comment_id is added only for replies, unlike CommentEvent, which always
                // writes it.
                if (comment.replyToCommentId > 0) {
                    jsonObject.put("root_comment_id", comment.effectiveRootCommentId.toString())
                }
                jsonObject.put("is_hot_comment", if (comment.isGodComment) 1 else 0)
                jsonObject.put("is_crawled", comment.isCrawled)
                val imageList = comment.imageList
                if (imageList != null && imageList.isNotEmpty()) {
                    val image = imageList[0]
                    jsonObject.put("with_media", 1)
                    jsonObject.put("with_media_type", if (image.isGif) "gif" else "local_img")
                } else {
                    jsonObject.put("with_media", 0)
                }
                return jsonObject
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun getMinVisiblePercentage(): Float {
            return 0f
        }

        override fun getMinVisibleDuration(): Long {
            return 0
        }

        override fun getMinValidDuration(): Long {
            return 0
        }

        override fun getImpressionType(): Int {
            return 20
        }
    }
}

/**
 * Copies fields through the comment's JSON form, then sets the item, group and aggregation ids
 * directly.
 */
fun Comment.toCommentItem(): CommentItem {
    val commentItem = CommentItem()
    commentItem.parseJson(toJsonObject())
    commentItem.mItemId = itemId
    commentItem.mGroupId = groupId
    commentItem.mAggrType = aggrType
    return commentItem
}

/**
 * Booleans for bury and digg become 1 or 0, and a null image list becomes an empty one. Group info
 * is applied after construction.
 */
fun CommentItem.toComment(): Comment {
    val comment = Comment(
        mId,
        mUserId,
        mUserName,
        mAvatar,
        mUserAuthInfo,
        mContent,
        mReplyId,
        mAnonymousDiggCount,
        mPublishTime,
        mCommentCount,
        mDiggCount,
        mBuryCount,
        if (mUserBury) 1 else 0,
        if (mUserDigg) 1 else 0,
        mImageList ?: emptyList(),
        isCrawled,
        mStatus,
        0,
        mRichContents,
        mAuthorTag
    )
    comment.setGroupInfo(
        mGroupId,
        mItemId,
        mAggrType
    )
    return comment
}

fun Comment.toBzComment(): BuzzComment {
    // Digg and bury flags are converted to 1 or 0.
    return BuzzComment(
        createTime,
        userName,
        "",
        replyCount,
        if (isUserDigg) 1 else 0,
        replyToCommentId,
        userAvatar,
        buryCount,
        diggCount,
        groupId,
        userId,
        0,
        anonymousLikeCount,
        if (isUserBury) 1 else 0,
        id,
        text,
        false,
        userAuthInfo,
        status,
        imageList
    )

}

/**
 * 将评论的评论数 调整（+1，-1）<br/>
 * 入参为list，出参为list(无改变），引用变化需外部处理
 * */
fun Collection<Comment>.adjustCommentCounts(reply: Comment, countDelta: Int): List<Comment> {
    // Works on a copy, so the receiver is untouched. Each entry matching the reply's parent or
    // root gets a copy whose replyCount is shifted by countDelta. For example, a reply to 7 under
    // root 3 raises both 7 and 3 by 1, while a comment that is both parent and root changes once.
    val tempList = toMutableList()
    val iter = tempList.listIterator()
    while (iter.hasNext()) {
        val item = iter.next()
        if (item.id == reply.replyToCommentId || item.id == reply.effectiveRootCommentId) {
            iter.set(Comment(item, replyCount = item.replyCount + countDelta))
        }
    }
    return tempList.toList()
}

/**
 * 删除评论及其associate，若删除父评论，则删除所有的子评论</br>
 * 入参为list，出参为list(引用未变化）
 * @return true:有相同评论被删除；false：影响不到某个列表
 * */
fun removeCommentAndReplies(list: MutableList<Comment>, comment: Comment): Boolean {
    //更新父评论的reply数
    val updated = if (comment.isTopLevel) {
        // Drops the comment and every later entry whose parent or root was already removed,
        // growing removeIds as it goes. Replies listed before the comment survive.
        val removeIds = hashSetOf<Long>()
        list.mapNotNull {
            if (it.id == comment.id
                || removeIds.contains(it.replyToCommentId)
                || removeIds.contains(it.effectiveRootCommentId)
            ) {
                removeIds.add(it.id)
                null
            } else {
                it
            }
        }
    } else {
        // Removes the reply, decrements the replyCount of its root and parent, then drops later
        // entries whose parent or root was removed.
        val removeIds = hashSetOf<Long>(comment.id)
        list.filter { it.id != comment.id }
            .map {
                it.takeIf { it.id != comment.effectiveRootCommentId && it.id != comment.replyToCommentId }
                    ?: Comment(it, replyCount = it.replyCount - 1)
            }
            .mapNotNull {
                it.takeIf {
                    val removed = it.id == comment.id
                            || removeIds.contains(it.replyToCommentId)
                            || removeIds.contains(it.effectiveRootCommentId)
                    if (removed) {
                        removeIds.add(it.id)
                        false
                    } else {
                        true
                    }
                }
            }
    }
    // When only replyCount decrements happened and no entry was removed, the list is still
    // rewritten but false is returned.
    val changed = list.size > updated.size
    list.clear()
    list.addAll(updated)
    return changed
}

/**
 * 插入评论的reply,需要存在被回复（父）评论，否则插不进去,<br/>
 * 在对应（父）评论后准确插入(第一条）<br/>
 * 返回为：是否成功插入新评论<br/>
 * list为入参和出参，同一个引用
 * */
fun insertReply(list: MutableList<Comment>, reply: Comment): Boolean {
    // Counts are adjusted before the parent is looked up. A missing parent with a present root
    // therefore still raises the root's count while returning false.
    val head = list.adjustCommentCounts(reply, 1)
    if (head != list) {
        list.clear()
        list.addAll(head)
    }
    // The reply goes directly after its parent, ahead of earlier replies to it.
    var index = list.indexOfFirst { it.id == reply.replyToCommentId }
    if (index >= 0) {
        list.add(index + 1, reply)
        return true
    }
    return false
}

/**
 * 替换comment(根据ID比较)
 * 替换后的对象，内容有变化，引用无变化（同一个list）
 * @return 插入成功与否
 * */
fun replaceComment(replies: MutableList<Comment>, comment: Comment): Boolean {
    // Replaces every entry with a matching id, not only the first.
    var hasOne = false
    replies.listIterator().let {
        while (it.hasNext()) {
            if (it.next().id == comment.id) {
                it.set(comment)
                hasOne = true
            }
        }
    }
    return hasOne
}
