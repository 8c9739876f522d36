/*
 * Pairs a small and a large notification layout for one model in a dual holder. The small part
 * defaults to SmallStyleDefault and the large part to DefaultLargeStyle. Both defaults share the
 * same context, model and bitmap cache.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.remoteview.DualRemoteViewHolder
import com.ss.android.application.app.notify.remoteview.RemoteViewsSource
import com.ss.android.application.app.notify.utils.image.BitmapCache

internal class DualLayoutStyle2(
    context: Context,
    model: NotificationModel,
    bitmapCache: BitmapCache? = null,
    smallRvHolder: RemoteViewsSource = SmallStyleDefault(context, model, bitmapCache),
    largeRvHolder: RemoteViewsSource = DefaultLargeStyle(context, model, bitmapCache)
) : DualRemoteViewHolder(context, model, bitmapCache, smallRvHolder, largeRvHolder)
