package com.ss.android.application.app.notify.utils.image

import com.ss.android.application.app.notify.model.NotificationModel

/**
 * What an image task loads for a message, and who gets the images once all have come.
 */
interface ImageTaskContext {
    fun getUrls(model: NotificationModel): List<String?>

    fun onBitmapsLoaded(cache: BitmapCache)
}
