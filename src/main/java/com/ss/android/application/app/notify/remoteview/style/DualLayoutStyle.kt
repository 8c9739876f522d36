/*
 * Pairs the standard small and large image layouts for one model. Unless other sources are passed
 * in, SmallImageStyle supplies the collapsed view and LargeImageStyle the expanded one, both
 * sharing the same bitmap cache. The large side yields null when no large image can be shown.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.remoteview.DualRemoteViewHolder
import com.ss.android.application.app.notify.remoteview.RemoteViewsSource
import com.ss.android.application.app.notify.utils.image.BitmapCache

internal class DualLayoutStyle(context: Context, model: NotificationModel, bitmapCache: BitmapCache? = null,
                               smallRvHolder: RemoteViewsSource = SmallImageStyle(context, model, bitmapCache),
                               largeRvHolder: RemoteViewsSource = LargeImageStyle(context, model, bitmapCache))
    : DualRemoteViewHolder(context, model, bitmapCache, smallRvHolder, largeRvHolder)
