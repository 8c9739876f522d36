package com.ss.android.buzz.block.model

import com.google.gson.annotations.SerializedName

/**
 * The answer to block/block and block/cancel, and the user it was about.
 */
class BlockResult {
    @SerializedName("success")
    val isSuccess: Boolean = false
    @SerializedName("block_limit_reached")
    val isBlockLimitReached: Boolean = false
    @Transient
    var blockUser: BlockListItem.BlockEvent? = null

    fun update(user: BlockListItem.BlockEvent) {
        blockUser = user
    }
}
