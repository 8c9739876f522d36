/*
 * Sends a comment_repost_checked statistic event with no fields of its own: each
 * trackRepostChecked call merges the session's params into a new event and passes it to
 * StatisticManager.
 */
package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager

/** Reports that a comment is posted with the repost box checked. */
object CommentRepostTracker {
    private class RepostCheckedEvent : BaseStatisticEvent() {
        override fun getTagName() = "comment_repost_checked"
    }

    fun trackRepostChecked(session: EventParamHelper) {
        StatisticManager.onEvent(RepostCheckedEvent().apply { combineMapV3(session.params) })
    }
}
