package com.ss.android.application.community.blockuser

/**
 * Told when the user confirms a block (toBlock true) or an unblock, before the request goes out.
 */
interface BlockUserCallback {
    fun onBlockRequest(toBlock: Boolean, userName: String, userId: Long)

    /** Asked (by a follow button in unblock mode) to block or unblock the user; the page confirms it. */
    fun changeBlockState(toBlock: Boolean, userName: String, userId: Long) {
    }
}
