/*
 * Pairs the user-message layouts for push-style models, as chosen by StyleFactory. By default
 * UserMessageDefaultStyle builds the collapsed view and UserMessageLargeStyle the expanded one,
 * both given the same model and bitmap cache. Either one can be replaced through the constructor.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.remoteview.DualRemoteViewHolder
import com.ss.android.application.app.notify.remoteview.RemoteViewsSource
import com.ss.android.application.app.notify.utils.image.BitmapCache

internal class UserMessageDualStyle(context: Context, model: NotificationModel,
                                    imageProvider: BitmapCache? = null,
                                    smallRvHolder: RemoteViewsSource = UserMessageDefaultStyle(context, model, imageProvider),
                                    largeRvHolder: RemoteViewsSource = UserMessageLargeStyle(context, model, imageProvider))
    : DualRemoteViewHolder(context, model, imageProvider, smallRvHolder, largeRvHolder)
