/*
 * Publishes an uploaded task and returns the response or null; it may throw InterruptedException
 * or JSONException.
 */
package com.ss.android.article.ugc.upload.publish

import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadTask
import org.json.JSONException

interface UgcPublisher {

    @Throws(InterruptedException::class, JSONException::class)
    fun publish(task: UgcUploadTask): UgcPublishResp?
}
