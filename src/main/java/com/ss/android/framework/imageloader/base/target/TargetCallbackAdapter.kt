package com.ss.android.framework.imageloader.base.target

import com.ss.android.framework.imageloader.base.request.ImageRequest

/** A TargetCallback that does nothing: override the callbacks wanted. */
open class TargetCallbackAdapter<T> : TargetCallback<T> {
    override fun onResult(result: T, isCache: Boolean, imageRequest: ImageRequest?) {}

    override fun onStatus(status: Boolean, imageRequest: ImageRequest?) {}
}
