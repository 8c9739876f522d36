/*
 * Base for comment statistic events. Each subclass supplies a tag and may extend the parameter map
 * filled here. report() builds a fresh insertion-ordered map, fills it through the overridable
 * fillParams, strips position for wtt content, merges the map with combineMapV3, and passes the
 * event to StatisticManager. Shared values come from the EventParamHelper and the video fullscreen
 * state, plus the comment's own fields when one was given.
 */
package com.ss.android.commentcore

import android.text.TextUtils
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.buzz.feed.component.follow.FollowStateStore
import com.ss.android.buzz.feed.data.FeedDataRepository
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager

sealed class CommentEvent : BaseStatisticEvent {
    @Transient
    val comment: Comment?
    @Transient
    val eventHelper: EventParamHelper

    constructor(comment: Comment?, eventHelper: EventParamHelper) {
        this.comment = comment
        this.eventHelper = eventHelper
    }

    /**
     * Order matters here. Subclasses that call super first can overwrite base values, and
     * removePositionIfWtt must run after filling so it sees the final is_wtt and position entries.
     */
    fun report() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        fillParams(params)
        removePositionIfWtt(params)
        combineMapV3(params)
        StatisticManager.onEvent(BaseApplication.getInstance(), this)
    }

    protected open fun fillParams(params: MutableMap<String, Any>) {
        // Records whether the feed author is followed by writing is_followed into eventHelper
        // itself, before the put*Params copies. A non-numeric group_id throws in toLong; that
        // exception is swallowed, so the event is still reported.
        val groupId = eventHelper.getStringParam("group_id")
        if (groupId != null) {
            try {
                val feedModel = FeedDataRepository.getFeedModel(groupId.toLong())
                val authorId = feedModel?.authorInfo?.authorId
                if (authorId != null) {
                    eventHelper.putParam("is_followed", if (FollowStateStore.getFollowState(authorId) == true) 1 else 0)
                }
            } catch (e: Exception) {
            }
        }
        EventParamUtils.putGroupParams(eventHelper, params)
        EventParamUtils.putSourceParams(eventHelper, params)
        EventParamUtils.putCategoryParams(eventHelper, params)
        EventParamUtils.putExtraParams(eventHelper, params)
        val topic_id = eventHelper.getString("topic_id", "0")
        params.put("topic_id", topic_id)
        // comment_position defaults to comment_area in debug builds and to an empty string
        // otherwise, unless comment_view_position is set.
        var position = "comment_area"
        if (!AppConfig.IS_DEBUG) {
            position = ""
        }
        position = eventHelper.getParamOrDefault<String>("comment_view_position", position)
        params.put("comment_position", position)
        val writePosition = eventHelper.getParam<String?>("comment_write_position")
        params.put("position", if (writePosition == null) "" else writePosition)
        val poiId = eventHelper.getParam<String?>("poi_id")
        if (poiId != null) {
            params.put("poi_id", poiId)
        }
        val location = eventHelper.getParam<String?>("location")
        if (location != null) {
            params.put("location", location)
        }
        params.put("is_fullscreen", if (VideoCenter.getInstance().isFullScreen()) 1 else 0)
        // Comment fields are filled only when the event was built with a comment. Reply-style
        // events pass null and set these fields themselves.
        if (comment != null) {
            params.put("comment_id", comment.id.toString())
            params.put("to_comment_id", comment.replyToCommentId.toString())
            params.put("root_comment_id", comment.effectiveRootCommentId.toString())
            val isReply = !comment.isTopLevel
            params.put("level", if (isReply) 1 else 0)
            params.put("comment_type", if (comment.isTopLevel) "comment" else "comment_reply")
            params.put("is_hot_comment", if (comment.isGodComment) 1 else 0)
            params.put("is_crawled", comment.isCrawled)
            val imageList = comment.imageList
            // Only the first image decides with_media_type. When there are no images,
            // with_media_type is left absent.
            if (imageList != null && !imageList.isEmpty()) {
                val image = imageList[0]
                params.put("with_media", 1)
                params.put("with_media_type", if (image.isGif) "gif" else "local_img")
            } else {
                params.put("with_media", 0)
            }
        }
    }

    /**
     * Compares the value's string form, so both the string "1" and the number 1 trigger removal.
     */
    private fun removePositionIfWtt(params: MutableMap<String, Any>) {
        val wtt = params.get("is_wtt")
        if (TextUtils.equals("1", wtt?.toString())) {
            params.remove("position")
        }
    }
}
