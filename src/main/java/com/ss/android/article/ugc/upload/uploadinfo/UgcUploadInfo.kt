package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcelable

/** What an upload task uploads: images or a video. */
interface UgcUploadInfo : Parcelable {
    fun hasMissingImage(): Boolean = false

    fun hasVideoId(): Boolean = false
}
