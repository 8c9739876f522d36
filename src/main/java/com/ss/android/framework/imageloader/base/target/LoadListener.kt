/*
 * Maps the two TargetCallback methods onto two abstract ones, so a subclass names its result and
 * its failure separately.
 */
package com.ss.android.framework.imageloader.base.target

import com.ss.android.framework.imageloader.base.request.ImageRequest

/** A TargetCallback told of a load's result or its failure. */
abstract class LoadListener<T> : TargetCallback<T> {
    abstract fun onLoadFailed(isFirst: Boolean, request: ImageRequest?)

    abstract fun onResourceReady(resource: T, isCache: Boolean, request: ImageRequest?)

    override fun onResult(result: T, isCache: Boolean, imageRequest: ImageRequest?) = onResourceReady(result, isCache, imageRequest)

    /**
     * The status flag is passed through as isFirst.
     */
    override fun onStatus(status: Boolean, imageRequest: ImageRequest?) = onLoadFailed(status, imageRequest)
}
