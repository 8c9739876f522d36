package com.ss.android.buzz.block.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.block.model.BlockListItem.BlockEvent

/**
 * Gson-mapped block list page; lastId and hasMore drive the next loadBlockListAsync call.
 */
class BlockListResp {
    @SerializedName("blocking_users")
    val blockUsers: ArrayList<BlockEvent>? = null

    @SerializedName("has_more")
    val hasMore = false

    @SerializedName("last_id")
    val lastId = 0
}
