/*
 * Statistic event for time spent in the comment area. It sends the base parameters plus duration,
 * and deliberately drops comment_position.
 */
package com.ss.android.commentcore

import com.ss.android.framework.statistic.article.EventParamHelper

class CommentAreaStayEvent(
    @Transient private val duration: Long,
    eventHelper: EventParamHelper
) : CommentEvent(null, eventHelper) {

    override fun getTagName(): String = "article_comment_area_stay"

    override fun fillParams(params: MutableMap<String, Any>) {
        super.fillParams(params)
        params.put("duration", duration)
        params.remove("comment_position")
    }
}
