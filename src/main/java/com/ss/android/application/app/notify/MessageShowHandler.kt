/*
 * Turns a push payload string into a posted notification in two stages. show checks the push
 * switch, parses the JSON into a NotificationModel and starts loading the image and avatar URLs.
 * post runs once the bitmaps are cached: it lets StyleFactory build the style, ensures the channel
 * on Android O and later, and builds a notification whose tap opens the message's URL. The model's
 * id serves as both the PendingIntent request code and the notification id.
 */
package com.ss.android.application.app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.jalnelin.sdk.status.PushNotifyStatusController
import com.ss.android.application.app.notify.model.NotificationModel
import com.ss.android.application.app.notify.remoteview.StyleFactory
import com.ss.android.application.app.notify.utils.image.BitmapCache
import com.ss.android.application.app.notify.utils.image.ImageTaskContext
import com.ss.android.application.app.notify.utils.image.MessageImageHelpers
import com.ss.android.application.app.schema.AdsAppActivity
import com.ss.android.article.whatshot.R

/**
 * Shows a delivered push message: loads its images, lets StyleFactory pick the layout, and posts
 * the notification (while pushes are allowed), which opens the message's link through the app's
 * scheme handling (AdsAppActivity) when tapped.
 */
object MessageShowHandler {
    /**
     * Used both to create the channel and to build the notification, so the two stay tied
     * together.
     */
    const val CHANNEL_ID = "push"

    @JvmStatic
    fun show(context: Context, message: String) {
        // While pushes are off, nothing is parsed or loaded.
        if (!PushNotifyStatusController.isPushEnable(context)) return
        val model = NotificationModel.fromJson(message)
        MessageImageHelpers.startGetImageTask(context, model, object : ImageTaskContext {
            override fun getUrls(model: NotificationModel) = listOf(model.imageUrl, model.mAvatarUrl)

            // Posting waits for the image task, so the notification is built only after the loaded
            // bitmaps are in the cache.
            override fun onBitmapsLoaded(cache: BitmapCache) = post(context, model, cache)
        })
    }

    private fun post(context: Context, model: NotificationModel, cache: BitmapCache) {
        val style = StyleFactory.create(context, model, cache)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no duplicate, so this call runs
            // safely for every message.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // from_notification is the same key that NotificationReporter.onDetailOpened requires in
        // its extras before it reports.
        val open = Intent(context, AdsAppActivity::class.java).setData(Uri.parse(model.openUrl))
            .putExtra("from_notification", true)
        // FLAG_UPDATE_CURRENT with the message id as request code means a later message with the
        // same id replaces the earlier intent's data, and notify with that id replaces the
        // notification shown.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(model.title)
            .setContentText(model.text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, model.id, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        // Custom views are set only when the style returns them; otherwise the title and text set
        // above are shown.
        style.createSmallRemoteViews()?.let { builder.setCustomContentView(it) }
        style.createLargeRemoteViews()?.let { builder.setCustomBigContentView(it) }
        manager.notify(model.id, builder.build())
    }
}
