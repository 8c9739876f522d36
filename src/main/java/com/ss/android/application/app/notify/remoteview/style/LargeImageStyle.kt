/*
 * Builds the expanded notification around a large picture, and returns null when no large image
 * can be shown, so the caller gets no large view. For video models it adds the play icon and an
 * optional duration label. It switches to the origin-scale image view when the bitmap's shape
 * allows.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import android.widget.RemoteViews
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.whatshot.R
import com.ss.android.common.util.AppCommonUtil

internal open class LargeImageStyle(context: Context, model: NotificationModel, imageProvider: BitmapCache?)
    : StyleBase(context, model, imageProvider, true) {

    override val layoutId: Int
        get() = R.layout.notification_large_style_large_image

    override fun createRemoteViews(): RemoteViews? {

        // Runs before the null check, so the root views are filled even when the method returns
        // null.
        populateCommon()

        val bm = imageProvider?.getBitmap(model)

        // hasLargeImage already saw a bitmap when the flags were built. The cache is read again
        // here, and both checks must find a bitmap.
        return if (flags.hasLargeImage() && bm != null) {

            getImageView(R.id.large_image).apply {
                setImageBitmap(bm)
                show()
            }

            getImageView(R.id.icon).apply {
                setImageResource(R.drawable.icon)
            }

            if (flags.isVideoStyle()) {
                getImageView(R.id.video_cover_play_icon).show()

                // A duration of zero or less leaves the time label untouched.
                if (model.videoDuration > 0) {
                    getTextView(R.id.video_cover_time_txt).apply {
                        show()
                        setText(AppCommonUtil.secondsToTimer(model.videoDuration))
                    }
                }

                // For pictures whose width is at most 4/3 of their height, large_image is hidden
                // and large_image_origin shows the same bitmap.
                if (flags.hasOriginScale()) {
                    getImageView(R.id.large_image).hide()
                    getImageView(R.id.large_image_origin).apply {
                        show()
                        setImageBitmap(bm)
                    }
                }
            }

            rootView
        } else {
            null
        }
    }

}
