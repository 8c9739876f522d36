/*
 * Reuses LargeImageStyle's large-picture logic unchanged with a different layout resource. That
 * layout is expected to carry the view ids LargeImageStyle writes.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.whatshot.R

internal class DefaultLargeStyle(context: Context, model: NotificationModel, imageProvider: BitmapCache?)
    : LargeImageStyle(context, model, imageProvider) {

    override val layoutId: Int
        get() = R.layout.notification_large_style_default

}
