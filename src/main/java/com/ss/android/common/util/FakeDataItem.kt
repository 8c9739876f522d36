/*
 * One Gson-serialized entry pairing a group id with its category.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

data class FakeDataItem(
    @SerializedName("group_id")
    var gid: Long,
    @SerializedName("category")
    var category: String
)
