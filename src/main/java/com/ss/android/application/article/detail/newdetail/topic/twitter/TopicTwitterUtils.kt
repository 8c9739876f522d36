/*
 * Reformats tweet timestamps for display and opens a tweet through the installed Twitter app or a
 * browser, taking link templates from the Twitter share settings.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.article.detail.newdetail.topic.TopicSettingModel
import com.ss.android.framework.statistic.ErrorReporter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object TopicTwitterUtils {
    /**
     * Parses timestamps shaped like "Wed Aug 27 13:08:45 +0000 2008"; the English locale lets day
     * and month names parse on any device locale.
     */
    private val dateFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH)

    fun formatTime(timeString: String): String {
        try {
            dateFormat.isLenient = true
            val date = dateFormat.parse(timeString)
            // Output uses the app locale and the default time zone, e.g. "Aug 27, 2008" in
            // English; an unparseable string is reported and yields an empty string.
            return SimpleDateFormat("MMM d, yyyy", AppData.inst().locale).format(date)
        } catch (e: ParseException) {
            ErrorReporter.reportError(Throwable("topic twitter time format exception, origin time string:$timeString"))
            return ""
        }
    }

    // Opens the tweet in the Twitter app when it is installed, otherwise in the browser
    fun openTwitter(context: Context, id: String, screenName: String) {
        var intent: Intent
        try {
            val pm = context.packageManager
            // getPackageInfo throws when the Twitter app is missing, which sends control to the
            // browser branch; a null package manager skips the check and takes the app link.
            pm?.getPackageInfo("com.twitter.android", 0)
            intent = Intent("android.intent.action.VIEW", Uri.parse(buildNativeLink(id)))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } catch (e: Exception) {
            intent = Intent("android.intent.action.VIEW", Uri.parse(buildBrowserLink(id, screenName)))
        }
        context.startActivity(intent)
    }

    private fun buildNativeLink(id: String): String {
        val link = (TopicSettingModel.settingHolder.value as AppSettings.TwitterShareConfig).nativeLink
        // Fills the #id# placeholder of the configured app link; a setting value that is not a
        // TwitterShareConfig makes the cast throw.
        return link.replace("#id#", id)
    }

    private fun buildBrowserLink(id: String, screenName: String): String {
        // Called outside the try in openTwitter, so a failure here reaches the caller.
        val link = (TopicSettingModel.settingHolder.value as AppSettings.TwitterShareConfig).browserLink
        return link.replace("#screen_name#", screenName)
                .replace("#id#", id)
    }
}
