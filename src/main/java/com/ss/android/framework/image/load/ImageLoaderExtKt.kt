/*
 * Extension helpers that start image loads from an ImageInfo, preferring its local URI over its
 * URL list. loadImage runs a complete load on the view, using the view's own options and listener.
 * createDrawableRequest and applyImageInfo only prepare a builder for the caller to finish.
 * loadBitmapAsync wraps a callback-based bitmap load in a Deferred that a coroutine can await.
 */
@file:JvmName("ImageLoaderExtKt")

package com.ss.android.framework.image.load

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.ImageLoaderView
import com.ss.android.framework.imageloader.base.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.request.RequestBuilder
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.TargetCallbackAdapter
import com.ss.android.utils.context.ContextChecker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

fun ImageLoaderView.loadImage(imageInfo: ImageInfo?) {
    // Any throwable from building or starting either request goes to the global exception handler.
    // If none is registered, it is dropped and the view is left untouched.
    try {
        val loaderLocalUri = imageInfo?.loaderLocalUri
        // A present local URI wins and the URL list is ignored. A null imageInfo falls through to
        // the URL branch with a null list.
        if (loaderLocalUri != null) {
            imageLoader.forView(this).loadUrl(loaderLocalUri)
                .apply(_imageOption)
                .listener(_drawableCallback)
                .into(this)
            return
        }
        imageLoader.forView(this).loadWithTransformations(imageInfo?.urlImageUrlList)
            .apply(_imageOption)
            .listener(_drawableCallback)
            .into(this)
    } catch (t: Throwable) {
        BaseImageLoader.getExceptionHandler()?.onException(t)
    }
}

fun ImageRequestBuilder.createDrawableRequest(imageInfo: ImageInfo?): RequestBuilder<Drawable> =
    asDrawable().applyImageInfo(imageInfo)

fun <T> RequestBuilder<T>.applyImageInfo(imageInfo: ImageInfo?): RequestBuilder<T> {
    // Same precedence as loadImage: local URI, then URL list. With neither, the builder comes back
    // unchanged and load is not called.
    return imageInfo?.loaderLocalUri?.run { load(this) } ?: imageInfo?.urlImageUrlList?.let { load(it) } ?: this
}

fun loadBitmapAsync(resourceUrl: String?, context: Context): Deferred<Bitmap?> {
    // A CompletableDeferred completes only once, so whichever callback fires first decides the
    // result.
    val deferred = CompletableDeferred<Bitmap?>()
    // An invalid context completes with null at once and starts no request.
    if (ContextChecker.isInvalid(context)) {
        deferred.complete(null)
        return deferred
    }
    ImageLoaderServiceManager.getDefaultLoader()
        .forContext(context)
        .asBitmap()
        .load(resourceUrl.orEmpty())
        .listener(object : TargetCallbackAdapter<Bitmap>() {
            override fun onResult(resource: Bitmap, isFromCache: Boolean, request: ImageRequest?) {
                deferred.complete(resource)
            }

            override fun onStatus(isFromCache: Boolean, request: ImageRequest?) {
                // Load failed: complete with null so awaiting callers resume
                deferred.complete(null)
            }
        })
        .submit()
    return deferred
}
