/*
 * Produces the RemoteViews for one layout, or null when that layout cannot be built.
 */
package com.ss.android.application.app.notify.remoteview

import android.widget.RemoteViews

internal interface RemoteViewsSource {
    fun createRemoteViews(): RemoteViews?
}
