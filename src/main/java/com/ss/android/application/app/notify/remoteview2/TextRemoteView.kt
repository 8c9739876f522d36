/*
 * Text-view wrapper that records size, colour, line limit and text for one view id. Each call is
 * guarded, so errors are reported and never thrown.
 */
package com.ss.android.application.app.notify.remoteview2

import android.widget.RemoteViews
import com.ss.android.application.app.notify.utils.TextFormatter
import com.ss.android.framework.statistic.ErrorReporter

class TextRemoteView(viewId: Int, remoteViews: RemoteViews) : RemoteViewHolder(viewId, remoteViews) {

    fun setTextSize(size: Float) {
        try {
            // The value reaches TextView.setTextSize, which reads a bare float as scaled pixels.
            remoteView.setFloat(viewId, "setTextSize", size)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    fun setTextColor(color: Int) {
        try {
            remoteView.setTextColor(viewId, color)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    fun setMaxLines(lines: Int) {
        try {
            remoteView.setInt(viewId, "setMaxLines", lines)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    fun setText(text: String) {
        try {
            remoteView.setTextViewText(viewId, text)
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }

    /**
     * The text goes through TextFormatter inside the try block, so a failure in format is caught
     * and reported as well.
     */
    fun setFormattedText(text: String) {
        try {
            remoteView.setTextViewText(viewId, TextFormatter.format(text))
        } catch (e: Throwable) {
            ErrorReporter.report(e)
        }
    }
}
