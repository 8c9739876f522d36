/*
 * Turns the callback-based image loader into a suspend call. awaitBitmap starts a bitmap load for
 * one url and suspends until ImageLoadCallback resumes it with an ImageResult holding either the
 * bitmap or an exception. A failed load therefore still returns normally instead of throwing.
 */
package com.ss.android.application.app.notify.utils.image

import android.content.Context
import android.graphics.Bitmap
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.TargetCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun awaitBitmap(context: Context, url: String): ImageResult {
    return suspendCoroutine {
        val getter = ImageLoaderServiceManager
            .getDefaultLoader().forContext(context)
            .asBitmap()
            .load(url)
        getter.listener(ImageLoadCallback(url, it)).submit()
    }
}

private class ImageLoadCallback(private val url: String, val continuation: Continuation<ImageResult>) : TargetCallback<Bitmap> {

    // The continuation may be resumed only once, whichever callback comes first.
    private var isResumed = false

    override fun onResult(resource: Bitmap, isFromCache: Boolean, request: ImageRequest?) {
        if (!isResumed) {
            continuation.resume(ImageResult(
                url,
                resource
            ))
        }
        // Set after resuming so that any later callback is ignored, because resuming a
        // continuation twice throws IllegalStateException.
        isResumed = true
    }

    /**
     * Resumes with a null bitmap and an exception, so the caller receives a failure as a value.
     */
    override fun onStatus(failed: Boolean, request: ImageRequest?) {
        if (!isResumed) {
            continuation.resume(ImageResult(
                url,
                null,
                Exception("onLoadFailed")
            ))
        }
        isResumed = true
    }
}
