package com.ss.android.utils.image

import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.TargetCallback
import java.lang.ref.WeakReference

/**
 * Hands a load's results to a callback held weakly, so a pending load does not keep the screen
 * that asked for it alive; results for a collected callback are dropped.
 */
object TargetWrapper {
    fun <T> wrap(target: TargetCallback<T>): TargetCallback<T> = object : TargetCallback<T> {
        private val ref = WeakReference(target)

        override fun onResult(result: T, isCache: Boolean, imageRequest: ImageRequest?) {
            ref.get()?.onResult(result, isCache, imageRequest)
        }

        override fun onStatus(status: Boolean, imageRequest: ImageRequest?) {
            ref.get()?.onStatus(status, imageRequest)
        }
    }
}
