package com.ss.android.detailaction

/**
 * groupId must be non-negative for ActionEvent.isValid; the ids go into the JSON only for some
 * target types.
 */
interface IdInfo {
    val groupId : Long
    val itemId : Long
    val aggrType : Int
}
