package com.ss.android.application.app.notify.remoteview

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache

/**
 * A notification style built for one message and the images loaded for it.
 */
internal abstract class BaseNotificationStyle(
    val context: Context,
    val model: NotificationModel,
    val imageProvider: BitmapCache?
) : NotificationStyle
