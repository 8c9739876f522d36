/*
 * Pairs an operation code with its argument, which UgcUploadClientImpl casts according to that
 * code when replaying.
 */
package com.ss.android.article.ugc.init

class UploadAction(val type: Int, val obj: Any) {
    companion object {
        const val TYPE_REGISTER_CALLBACK = 1
        const val TYPE_UNREGISTER_CALLBACK = 2
        const val TYPE_START_TASK = 3
        const val TYPE_CANCEL_TASK = 4
        const val TYPE_PAUSE = 5
        const val TYPE_ALL_TASKS = 6
    }
}
