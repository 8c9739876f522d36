/*
 * Wraps one image view inside a RemoteViews and records an image for it from a resource or a
 * bitmap. Any exception while recording is reported and swallowed, so callers never see a failure.
 */
package com.ss.android.application.app.notify.remoteview2

import android.graphics.Bitmap
import android.widget.RemoteViews
import com.ss.android.framework.statistic.ErrorReporter

class ImageRemoteView(viewId: Int, remoteViews: RemoteViews) : RemoteViewHolder(viewId, remoteViews) {

    fun setImageResource(resId: Int) {
        try {
            remoteView.setImageViewResource(viewId, resId)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    fun setImageBitmap(bitmap: Bitmap) {
        try {
            remoteView.setImageViewBitmap(viewId, bitmap)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }
}
