package com.ss.android.article.ugc.upload.service

import android.app.PendingIntent
import android.content.Context

/** Builds the PendingIntent an upload notification opens. */
interface NotificationIntentFactory {
    fun createPendingIntent(context: Context): PendingIntent
}
