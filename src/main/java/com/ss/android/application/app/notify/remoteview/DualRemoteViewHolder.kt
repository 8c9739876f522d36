/*
 * Adapts two RemoteViewsSource instances to the small and large remote-view overrides and
 * delegates each call, so each layout is built only when asked for. The large source is optional,
 * and without one the large view is null.
 */
package com.ss.android.application.app.notify.remoteview

import android.content.Context
import android.widget.RemoteViews
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache

internal open class DualRemoteViewHolder(
    context: Context, model: NotificationModel, imageProvider: BitmapCache?,
    private val smallRvHolder: RemoteViewsSource,
    private val largeRvHolder: RemoteViewsSource?
) : BaseNotificationStyle(context, model, imageProvider) {

    override fun createSmallRemoteViews(): RemoteViews? {
        return smallRvHolder.createRemoteViews()
    }

    override fun createLargeRemoteViews(): RemoteViews? {
        return largeRvHolder?.createRemoteViews()
    }

}
