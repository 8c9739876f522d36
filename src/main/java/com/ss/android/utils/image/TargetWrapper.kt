package com.ss.android.utils.image

import android.os.Handler
import android.os.Looper
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.TargetCallback
import java.lang.ref.WeakReference

/**
 * Hands a load's results to a callback on the main thread once the loader's own callback has
 * returned, so the receiver may start further loads; the callback is held weakly, so a pending
 * load does not keep the screen that asked for it alive.
 */
object TargetWrapper {
    private val main = Handler(Looper.getMainLooper())

    fun <T> wrap(target: TargetCallback<T>): TargetCallback<T> = object : TargetCallback<T> {
        private val ref = WeakReference(target)

        override fun onResult(result: T, isCache: Boolean, imageRequest: ImageRequest?) {
            main.post { ref.get()?.onResult(result, isCache, imageRequest) }
        }

        override fun onStatus(status: Boolean, imageRequest: ImageRequest?) {
            main.post { ref.get()?.onStatus(status, imageRequest) }
        }
    }
}
