/*
 * Hooks run around the upload of a UgcUploadTask. Only doBeforeUpload declares
 * InterruptedException.
 */
package com.ss.android.article.ugc.upload.interceptor

import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadManager

interface UgcUploadInterceptor {

    @Throws(InterruptedException::class)
    fun doBeforeUpload(uploadManager: UploadManager, task: UgcUploadTask)

    fun doAfterUpload(uploadManager: UploadManager, task: UgcUploadTask)
}
