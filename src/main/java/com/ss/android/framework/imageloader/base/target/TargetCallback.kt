/*
 * Request callback: onResult gets the value and whether it came from cache, and onStatus gets a
 * boolean status.
 */
package com.ss.android.framework.imageloader.base.target

import com.ss.android.framework.imageloader.base.request.ImageRequest

interface TargetCallback<T> {
    fun onResult(result: T, isCache: Boolean, imageRequest: ImageRequest?)

    fun onStatus(status: Boolean, imageRequest: ImageRequest?)
}
