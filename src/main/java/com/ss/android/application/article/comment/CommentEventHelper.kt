package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager

/** Reports the events of an item's comment area with the params of the page's helper. */
class CommentEventHelper {
    private class CommentEvent(private val tag: String) : BaseStatisticEvent() {
        override fun getTagName(): String = tag
    }

    companion object {
        /** The comment area came into view with at least one comment shown. */
        fun logCommentShow(helper: EventParamHelper?) {
            val event = CommentEvent("comment_show")
            event.combineMapV3(EventParamUtils.getCommonParams(helper, null))
            StatisticManager.report(event)
        }
    }
}
