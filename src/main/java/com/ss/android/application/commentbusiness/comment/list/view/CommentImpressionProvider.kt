/*
 * Declares what an implementer supplies together for comment impressions: a manager typed to
 * ImpressionData, a group and a position string.
 */
package com.ss.android.application.commentbusiness.comment.list.view

import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.ss.android.impression.ImpressionData

interface CommentImpressionProvider {
    val impressionManager: ImpressionManager<ImpressionData>

    val impressionGroup: ImpressionGroup

    val impressionPosition: String
}
