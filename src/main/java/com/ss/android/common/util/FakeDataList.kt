/*
 * Expands an array of group ids into FakeDataItem entries that share one category, and Gson
 * serializes them under items; an empty array gives an empty list.
 */
package com.ss.android.common.util

import com.google.gson.annotations.SerializedName

class FakeDataList(
        gidList: LongArray,
        category: String
) {

    @SerializedName("items")
    private var mList = ArrayList<FakeDataItem>()

    init {
        gidList.forEach { gid ->
            mList.add(FakeDataItem(gid, category))
        }
    }

}
