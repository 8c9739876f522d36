/*
 * Holds the setup shared by the concrete notification styles: StyleFlags computed at construction,
 * and populateCommon. Each createRemoteViews shown calls populateCommon first to set the
 * backgrounds, the text colour, the main text and its size on the root RemoteViews.
 */
package com.ss.android.application.app.notify.remoteview.style

import android.content.Context
import android.os.Build
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.remoteview.BaseRemoteViewHolder
import com.ss.android.application.app.notify.remoteview.StyleFlags
import com.ss.android.application.app.notify.device.DeviceWhitelist
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.article.whatshot.R

internal abstract class StyleBase(context: Context, model: NotificationModel, imageProvider: BitmapCache? = null,
                                  private val isLarge: Boolean = false) : BaseRemoteViewHolder(context, model, imageProvider) {

    val flags = StyleFlags(model, imageProvider)

    fun populateCommon() {
        if (!DeviceWhitelist.isListedModel()) {
            getView(R.id.content_layout).setBackgroundResource(R.drawable.newsbg_listpage)
        }

        if (flags.hasCustomColors()) {
            getView(R.id.root).setBackgroundColor(model.bgColor)
            getTextView(R.id.single_text).setTextColor(model.textColor)
        } else {
            // Above KITKAT_WATCH means API 21 or later. Older versions keep the layout's own root
            // background.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                getView(R.id.root).setBackgroundColor(context.resources.getColor(R.color.notification_material_background_color))
            }

            // Runs after the default background, so on matching manufacturers the transparent root
            // colour replaces it.
            applyVendorFixes()
        }

        val singleText = getTextView(R.id.single_text)
        singleText.setFormattedText(model.text)

        // A size of zero or less leaves the layout's text size unchanged.
        if (model.mCustomContentTextSize > 0) {
            singleText.setTextSize(model.mCustomContentTextSize.toFloat())
        }
    }
}
