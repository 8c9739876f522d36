/*
 * Builds the expanded view for push-style user messages, and returns null when no large image is
 * available, so no expanded view is produced. It mirrors LargeImageStyle's large picture and video
 * handling, but puts the user's avatar, or the bundled default, into the icon slot.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.whatshot.R
import com.ss.android.common.util.AppCommonUtil

internal class UserMessageLargeStyle(context: Context, model: NotificationModel, imageProvider: BitmapCache?)
    : StyleBase(context, model, imageProvider) {

    override val layoutId: Int
        get() = R.layout.notification_user_message_style_large

    override fun createRemoteViews(): RemoteViews? {
        // Fills the shared text even when the method ends up returning null.
        populateCommon()

        val bm = imageProvider?.getBitmap(model)
        // The stored flag and a fresh cache read must both find a bitmap.
        return if (flags.hasLargeImage() && bm != null) {

            getImageView(R.id.large_image).apply {
                setImageBitmap(bm)
                show()
            }

            // avatar of user message
            val avatar = model.mAvatarUrl?.let { imageProvider?.getBitmap(it) } ?:
                    BitmapFactory.decodeResource(context.resources, R.drawable.buzz_ic_user_avatar_default)

            // The avatar is looked up only on the large-image path. A missing URL or a cache miss
            // falls back to the default drawable, and if that decode also fails the icon keeps its
            // layout image.
            if (avatar != null) {
                getImageView(R.id.icon).setImageBitmap(avatar)
            }

            if (flags.isVideoStyle()) {
                getImageView(R.id.video_cover_play_icon).show()

                if (model.videoDuration > 0) {
                    getTextView(R.id.video_cover_time_txt).apply {
                        show()
                        setText(AppCommonUtil.secondsToTimer(model.videoDuration))
                    }
                }

                // For pictures whose width is at most 4/3 of their height, the origin-scale view
                // replaces large_image and shows the same bitmap.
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
