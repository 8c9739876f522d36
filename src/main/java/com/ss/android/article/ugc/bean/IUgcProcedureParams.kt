package com.ss.android.article.ugc.bean

import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

/**
 * What every step of composing a post hands on to the next: the kind of post, its topics and the
 * event extras.
 */
interface IUgcProcedureParams {
    val ugcType: UgcType
    val topics: List<BuzzTopic>?
    val topicsMutable: Boolean
    val eventExtras: UgcEventExtras
}
