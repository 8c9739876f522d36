/*
 * Builds the collapsed notification in three steps: the shared text setup, then the thumbnail or a
 * default icon, then line limits that split the room between the main text and an optional
 * abstract. Unlike the large styles, it always returns the root views.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import android.widget.RemoteViews
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.whatshot.R

internal open class SmallImageStyle(context: Context, model: NotificationModel, imageProvider: BitmapCache?)
    : StyleBase(context, model, imageProvider) {

    override val layoutId: Int
        get() = R.layout.notification_small_style_large_image

    override fun createRemoteViews(): RemoteViews? {
        populateCommon()

        val bm = imageProvider?.getBitmap(model)
        if (bm != null) {
            getImageView(R.id.icon).setImageBitmap(bm)
            getView(R.id.default_icon_layout).hide()
            // With a thumbnail present, the small logo follows disableSmallLogoIcon.
            getImageView(R.id.small_icon_v2).setVisible(!model.disableSmallLogoIcon)
        } else {
            // Without a bitmap, the default icon layout replaces both the thumbnail and its
            // container.
            getView(R.id.default_icon_layout).show()
            getImageView(R.id.icon).hide()
            getView(R.id.icon_layout).hide()
        }

        // Large layouts allow three lines when the custom text size is 15 or less, 0 included, and
        // two lines above that. Other layouts keep 2 for the abstract split but do not set
        // single_text's limit here.
        var maxLines = 2
        if (flags.usesLargeLayout()) {
            if (model.mCustomContentTextSize <= 15) {
                maxLines = 3
            }
            getTextView(R.id.single_text).setMaxLines(maxLines)
        }

        if (flags.hasAbstractOnly()) {
            // split the available lines between the text and the abstract
            val linesForAbb = if (model.mAbstractLineNum >= 0 && maxLines - 1 >= model.mAbstractLineNum) {
                model.mAbstractLineNum
            } else {
                1
            }

            // For example, maxLines 3 and mAbstractLineNum 2 give the text 1 line and the abstract
            // 2. mAbstractLineNum 3 or -1 falls back to 1, leaving the text 2 lines.
            // mAbstractLineNum 0 gives the text all 3 lines and the abstract 0.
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
