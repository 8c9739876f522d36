/*
 * A small-image notification style whose only change from SmallImageStyle is the layout it
 * inflates, so all other behaviour comes from the parent.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.whatshot.R

internal class SmallStyleDefault(
    context: Context,
    model: NotificationModel,
    bitmapCache: BitmapCache?
) :
    SmallImageStyle(context, model, bitmapCache) {
    override val layoutId: Int
        get() = R.layout.notification_small_style_default
}
