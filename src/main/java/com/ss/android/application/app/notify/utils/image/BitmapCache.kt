/*
 * Maps image urls to downloaded bitmaps for notification building. Results without a bitmap are
 * skipped, and a repeated url replaces the earlier bitmap.
 */
package com.ss.android.application.app.notify.utils.image

import android.graphics.Bitmap
import com.ss.android.application.app.notify.model.NotificationModel

class BitmapCache() {

    private val cache = HashMap<String, Bitmap>()

    fun putResult(result: ImageResult) {
        result.bitmap
            ?.let { cache[result.url] = it }
    }

    fun getBitmap(url: String?): Bitmap? {
        return cache[url]
    }

    fun getBitmap(model: NotificationModel): Bitmap? {
        return getBitmap(model.imageUrl)
    }

}
