/*
 * Chooses the notification style for a model. Push-style models get the user-message pair. Other
 * models get DualLayoutStyle when StyleFlags.isLargeLayout holds and DualLayoutStyle2 otherwise.
 */
package com.ss.android.application.app.notify.remoteview

import android.content.Context
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.remoteview.style.DualLayoutStyle
import com.ss.android.application.app.notify.remoteview.style.DualLayoutStyle2
import com.ss.android.application.app.notify.remoteview.style.UserMessageDualStyle
import com.ss.android.application.app.notify.utils.image.BitmapCache

internal object StyleFactory {
    fun create(
        context: Context,
        model: NotificationModel,
        imageProvider: BitmapCache?): NotificationStyle {
        return if (StyleFlags.isPushStyle(model)) {
            UserMessageDualStyle(context, model, imageProvider)
        } else {
            // For example, mPushStyle 0 with mCustomContentTextSize 14 counts as a large layout
            // and picks DualLayoutStyle. With size 0, no small-image-large style and no video, it
            // falls through to DualLayoutStyle2.
            if (StyleFlags.isLargeLayout(model)) {
                DualLayoutStyle(context, model, imageProvider)
            } else {
                DualLayoutStyle2(context, model, imageProvider)
            }
        }
    }


}
