package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context

/** One upload through the vendor uploader: set up for the task's files, then started, stopped or closed. */
interface TTUploader<T> {
    fun init(context: Context, uploadInfo: T)

    /** False when the upload could not start; the listener has been told why. */
    fun start(context: Context): Boolean

    fun stop()

    fun close()
}
