/*
 * Derives an event's id list and show type from an article's rich spans and topics, where "0"
 * stands for none.
 */
@file:JvmName("ArticleEventUtils")

package com.ss.android.framework.statistic.article

import com.ss.android.application.article.article.Article
import com.ss.android.buzz.event.joinRichSpanIds
import com.ss.android.buzz.event.joinTopicIds

fun Article.buildEventParams(detailSlide: Boolean): Pair<String, Int> {
    val richSpanIds = mRichSpan?.let { joinRichSpanIds(it) } ?: "0"
    val hasSpan = ("0" != richSpanIds)
    val topicIds = mTopicList?.let { joinTopicIds(it) } ?: "0"
    var newTopicIds = topicIds

    var showType = 3
    if (detailSlide) {
        if (hasSpan) {
            // With topic ids "5" and span ids "7", this gives "5,7"; without topics the span ids
            // are used alone.
            if (hasTopics()) newTopicIds += ",$richSpanIds" else newTopicIds = richSpanIds
        }
    } else {
        // Spans give type 1 with the span ids. No spans and no topics give -1 with "0". Otherwise
        // the type stays 3.
        if (hasSpan) {
            showType = 1
            newTopicIds = richSpanIds
        } else if (!hasTopics()) {
            showType = -1
            newTopicIds = richSpanIds
        }
    }

    return Pair(newTopicIds, showType)
}
