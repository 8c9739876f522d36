/*
 * Loads every non-null, non-empty image url of a notification on a background dispatcher and
 * collects the bitmaps into a fresh BitmapCache. It then hands that cache to the task context on
 * the main dispatcher.
 */
package com.ss.android.application.app.notify.utils.image

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.network.threadpool.ExecutorProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MessageImageHelpers {

    @JvmStatic
    fun startGetImageTask(context: Context, model: NotificationModel, taskContext: ImageTaskContext): Unit {
        CoroutineScope(ExecutorProvider.commonDispatcher).launch {
            val pool = BitmapCache()
            val urls = taskContext.getUrls(model)
                .filterNotNull()
                .filter { it.isNotEmpty() }
            // map creates every request before the first await, and the results are stored in url
            // order.
            urls
                .map { getBitmapAsync(this, context, it) }
                .forEach { pool.putResult(it.await()) }
            withContext(ExecutorProvider.fastMainDispatcher) {
                taskContext.onBitmapsLoaded(pool)
            }
        }
    }
}
