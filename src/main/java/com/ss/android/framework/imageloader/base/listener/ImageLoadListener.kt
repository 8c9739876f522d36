/*
 * Lets a view listener implement two named callbacks while it is still used as a DrawableTarget.
 */
package com.ss.android.framework.imageloader.base.listener

import android.graphics.drawable.Drawable
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.DrawableTarget

/** Told when a view's image is ready or failed to load. */
interface ImageLoadListener : DrawableTarget {
    fun onResourceReady(resource: Drawable, isFirstResource: Boolean, request: ImageRequest?)

    fun onLoadFailed(isFirstResource: Boolean, request: ImageRequest?)

    /**
     * isCache is handed on as isFirstResource, so an implementation reads the cache flag under
     * that name.
     */
    override fun onResult(result: Drawable, isCache: Boolean, imageRequest: ImageRequest?) =
        onResourceReady(result, isCache, imageRequest)

    /**
     * Every onStatus call is reported as a failed load, whatever the status value.
     */
    override fun onStatus(status: Boolean, imageRequest: ImageRequest?) = onLoadFailed(status, imageRequest)
}
