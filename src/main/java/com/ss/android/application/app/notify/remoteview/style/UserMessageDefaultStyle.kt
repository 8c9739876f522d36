/*
 * Builds the collapsed view for push-style user messages from the shared text setup, an avatar and
 * an optional content thumbnail. The main text and the abstract share a two-line budget. It always
 * returns the root views.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.whatshot.R

internal class UserMessageDefaultStyle(context: Context, model: NotificationModel, imageProvider: BitmapCache?)
    : StyleBase(context, model, imageProvider) {

    override val layoutId: Int
        get() = R.layout.notification_user_message_style_default

    override fun createRemoteViews(): RemoteViews? {
        populateCommon()

        // avatar of user message
        val avatar = model.mAvatarUrl?.let { imageProvider?.getBitmap(it) } ?:
                BitmapFactory.decodeResource(context.resources, R.drawable.buzz_ic_user_avatar_default)

        // The avatar comes from the cache, keyed by mAvatarUrl. A missing URL, a missing cache or
        // a cache miss falls back to decoding the bundled default drawable, and that decode can
        // itself return null.
        if (avatar != null) {
            getImageView(R.id.avatar_icon).setImageBitmap(avatar)
        }

        val bm = imageProvider?.getBitmap(model)
        if (bm != null) {
            getImageView(R.id.content_icon).show()
            getImageView(R.id.content_icon).setImageBitmap(bm)

            // With a thumbnail present, the small logo follows disableSmallLogoIcon. Without a
            // thumbnail, both the thumbnail and the logo are hidden.
            getImageView(R.id.small_icon_v2).setVisible(!model.disableSmallLogoIcon)
        } else {
            getImageView(R.id.content_icon).hide()
            getImageView(R.id.small_icon_v2).hide()
        }

        val maxLines = 2
        if (flags.hasAbstractOnly()) {
            // split the available lines between the text and the abstract
            val linesForAbb = if (model.mAbstractLineNum >= 0 && maxLines - 1 >= model.mAbstractLineNum) {
                model.mAbstractLineNum
            } else {
                1
            }

            // With maxLines fixed at 2, only an mAbstractLineNum of 0 or 1 is honoured. A value of
            // 1 gives one line each, and 0 gives the text both lines. A value of 2 or more, or a
            // negative value, falls back to 1.
            getTextView(R.id.single_text).setMaxLines(maxLines - linesForAbb)
            getTextView(R.id.abstract_text).setMaxLines(linesForAbb)

            getTextView(R.id.abstract_text).apply {
                setFormattedText(model.mAbstract)
                show()
            }
        }

        if (flags.isVideoStyle()) {
            getImageView(R.id.video_cover_play_icon).show()
        }

        return rootView
    }
}
