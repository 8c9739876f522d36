/*
 * Sends the repost_click, repost_submit and repost_result events through StatisticManager. Each is
 * built by report from the helper's params, overlaid with any extra fields.
 */
package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager

/** Reports the repost steps with the params of the given helper; a null helper reports none. */
object CommentStatisticsHelper {
    private class RepostEvent(private val tag: String) : BaseStatisticEvent() {
        override fun getTagName(): String = tag
    }

    /**
     * Extras are put after the helper's params, so on a shared key the extra value wins. A null
     * helper or null params still sends the event, with the extras alone.
     */
    private fun report(tag: String, helper: EventParamHelper?, extra: Map<String, Any?> = emptyMap()) {
        val params = HashMap<String, Any?>()
        helper?.params?.let { params.putAll(it) }
        params.putAll(extra)
        StatisticManager.report(RepostEvent(tag).apply { combineMapV3(params) })
    }

    @JvmStatic
    fun logRepostClick(helper: EventParamHelper?) = report("repost_click", helper)

    @JvmStatic
    fun logRepostSubmit(helper: EventParamHelper?) = report("repost_submit", helper)

    /**
     * With reason null the map holds only result, so no fail_reason key is sent.
     */
    @JvmStatic
    @JvmOverloads
    fun logRepostResult(helper: EventParamHelper?, result: String, reason: String? = null) =
        report("repost_result", helper, if (reason == null) mapOf("result" to result) else mapOf("result" to result, "fail_reason" to reason))
}
