/*
 * Sends one statistic event per comment-post outcome: report wraps the result string in a private
 * event tagged comment_post_result and merges the caller's session params into it before passing
 * it to StatisticManager.
 */
package com.ss.android.application.article.detail.newdetail.comment

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager

/** Reports how posting a comment ended ("success" or "fail"). */
object CommentPostReporter {
    private class CommentPostResultEvent(@SerializedName("result") val result: String) : BaseStatisticEvent() {
        override fun getTagName() = "comment_post_result"
    }

    fun report(session: EventParamHelper, result: String) {
        StatisticManager.onEvent(CommentPostResultEvent(result).apply { combineMapV3(session.params) })
    }
}
