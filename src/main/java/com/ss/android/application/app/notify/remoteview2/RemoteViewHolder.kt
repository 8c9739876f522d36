/*
 * Base wrapper that ties a view id to the RemoteViews holding it. Each setter records an action on
 * that RemoteViews and reports any Throwable instead of throwing, so one bad call does not stop
 * the rest of a notification build.
 */
package com.ss.android.application.app.notify.remoteview2

import android.view.View
import android.widget.RemoteViews
import com.ss.android.framework.statistic.ErrorReporter

open class RemoteViewHolder(
    val viewId: Int,
    val remoteView: RemoteViews
) {
    fun show() = setVisibility(View.VISIBLE)

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view takes no layout space.
     */
    fun hide() = setVisibility(View.GONE)

    fun setVisibility(visibility: Int) {
        try {
            remoteView.setViewVisibility(viewId, visibility)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    fun setVisible(visible: Boolean) {
        setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setBackgroundColor(color: Int) {
        try {
            remoteView.setInt(viewId, "setBackgroundColor", color)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }

    }

    fun setBackgroundResource(resId: Int) {
        try {
            remoteView.setInt(viewId, "setBackgroundResource", resId)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }
}
