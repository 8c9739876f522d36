package com.ss.android.application.app.notify.remoteview

import android.widget.RemoteViews

/**
 * The views of one notification: the collapsed one and, when the style has it, the expanded one.
 */
internal interface NotificationStyle {
    fun createSmallRemoteViews(): RemoteViews?

    fun createLargeRemoteViews(): RemoteViews?
}
