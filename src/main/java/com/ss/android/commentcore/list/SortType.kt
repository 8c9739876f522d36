package com.ss.android.commentcore.list

/** Order of a comment list, sent as sort_type. */
enum class SortType(private val type: String) {
    TOP("top"),
    TIME("time");

    fun getType() = type
}
