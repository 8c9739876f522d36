package com.ss.android.buzz.block.model

import com.google.gson.annotations.SerializedName

/**
 * Rows of the block list: the blocked users, then a loading, empty or error row.
 */
sealed class BlockListItem {
    /** A blocked user, as block/get_list returns it. */
    class BlockEvent : BlockListItem() {
        @SerializedName("user_id")
        var userId: Long = 0
        @SerializedName("name")
        var userName: String? = null
        @SerializedName("avatar_url")
        var avatarUrl: String? = null
        @SerializedName("description")
        var description: String? = null
        @SerializedName("followers_count")
        var followerCount: Long? = null
        /** true while an unblock request for this user runs */
        @Transient
        var isLoading = false
    }

    class LoadingItem : BlockListItem()

    class EmptyItem : BlockListItem()

    class ErrorItem(val exception: Exception) : BlockListItem()
}
