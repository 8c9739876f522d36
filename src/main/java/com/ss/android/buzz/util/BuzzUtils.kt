package com.ss.android.buzz.util

import com.ss.android.application.subscribe.SubscribeListItem
import com.ss.android.buzz.feed.component.follow.FollowRequest

object BuzzUtils {
    /** The subscription item a follow button's request stands for: its id and name, in its state. */
    @JvmStatic
    fun toSubscribeItem(request: FollowRequest): SubscribeListItem {
        val item = SubscribeListItem()
        item.sourceId = request.timestamp
        item.sourceName = request.sourceName
        item.hasSubscribed = if (request.isSelected) 1 else 0
        return item
    }

    /** 1 when the post carries a link, else 0 (as the log expects it). */
    fun isWithLink(link: String?): Int = if (link.isNullOrBlank()) 0 else 1
}
