package com.ss.android.buzz.feed.data

import com.ss.android.buzz.Author
import java.util.concurrent.ConcurrentHashMap

/** Feed cards by group id, for code that holds only the id (comment statistics, comment counts). */
object FeedDataRepository {
    class FeedModel(val authorInfo: Author?, val commentCount: Int)

    private val models = ConcurrentHashMap<Long, FeedModel>()

    fun put(groupId: Long, model: FeedModel) {
        models[groupId] = model
    }

    fun getFeedModel(groupId: Long): FeedModel? = models[groupId]

    operator fun get(groupId: Long): FeedModel? = models[groupId]
}
