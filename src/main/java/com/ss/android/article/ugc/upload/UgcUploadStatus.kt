package com.ss.android.article.ugc.upload

/**
 * Stage of a post's upload task, from queued to published; stored by name or by its code in the
 * task tables.
 */
enum class UgcUploadStatus {
    WAITING,
    UPLOADING,
    STOPPED,
    FAILED,
    PUBLISHING,
    FINISHED,
    DELETED,
    PROCESSING
}
