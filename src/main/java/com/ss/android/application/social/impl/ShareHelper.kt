/*
 * Fills share intents according to a configured multi-share strategy and keeps the daily counters
 * used by the APK share gate. fillShareIntent switches the intent to multiple streams, adds the
 * summary image, and chooses plain text, title-plus-link text or an APK attachment.
 * refreshShareState clears the counters when the day changes.
 */
@file:JvmName("ShareHelper")

package com.ss.android.application.social.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.android.application.article.share.base.ShareConfig
import com.ss.android.buzz.BuzzModelConfig
import com.ss.android.buzz.share.ApkShareHelper
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.share.IShareSummary
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.file.AppFileProvider

/**
 * try multi share if needed
 */
fun Intent.fillShareIntent(context: Context, summary: IShareSummary, eventParamHelper: EventParamHelper) {
    action = Intent.ACTION_SEND_MULTIPLE
    // Text is cleared first, so each strategy adds only its own text; an unknown strategy sends
    // the stream list with no text.
    removeExtra(Intent.EXTRA_TEXT)
    val images = arrayListOf<Uri>()
    summary.getImageUri()?.let { images.add(it) }
    val buzzShareConfig = BuzzModelConfig.multiShareStrategy.get()
    if (buzzShareConfig.skipPreview) {
        putExtra("skip_preview", true)
    }
    when (buzzShareConfig.shareStrategy) {
        1 -> {
            summary.getShareText()?.let { textMsg ->
                putExtra(Intent.EXTRA_TEXT, textMsg) // just text
            }
        }
        2 -> { // text and pic
            // If the summary has no one-link URL, the configured WhatsApp one-link URL is used
            // instead.
            val oneLink = summary.getOneLinkUrl()
                    ?: ShareConfig.getInstance().whatsappSuffix.get().share_whatsapp_onelink_url
            BuzzModelConfig.multiShareStrategy.get()
                    .buildShareText(summary.getShareTitle(), oneLink)?.let { wText ->
                putExtra(Intent.EXTRA_TEXT, wText)
            }
        }
        3 -> { // apk share
            // Because && binds tighter than ||, this requires that the summary allows APK sharing
            // and that either Wi-Fi is not required or the device is on Wi-Fi.
            val apkShareEnabled = summary.canShareApk() && (buzzShareConfig.wifiRestrict && NetworkUtils.isWifi(context) || !buzzShareConfig.wifiRestrict)
            var shareResult: ApkShareHelper.ApkShareResult? = null
            if (apkShareEnabled) {
                val apkShareTimes = buzzShareConfig.minShareTimes
                val apkShareInterval = buzzShareConfig.minApkShareInterval
                // A threshold or interval of zero or less turns APK sharing off; for example, with
                // minShareTimes 3, an APK is considered only after today's count reaches 3.
                if (apkShareTimes > 0 && apkShareInterval > 0 && BuzzModelConfig.buzzToadyShareTimes.value >= apkShareTimes) {
                    val preApkShareTime = BuzzModelConfig.buzzPreApkShareTime.value
                    // A stored time of 0 means no APK share since the last daily reset. Otherwise,
                    // with an interval of 3,600,000 ms, the APK is attached only if the last one
                    // was at least that long ago.
                    if (preApkShareTime == 0L || System.currentTimeMillis() - BuzzModelConfig.buzzPreApkShareTime.value >= apkShareInterval) {
                        // The time is recorded before the APK is built, so even a failed build
                        // starts a new interval.
                        BuzzModelConfig.buzzPreApkShareTime.value = System.currentTimeMillis()
                        eventParamHelper.putParam("apk_source", summary.getApkSource().let { if (it.isNullOrEmpty()) "w_apk" else summary.getApkSource() })
                        val shareData = JsonUtils.toJsonObject(summary.getShareExtra())
                        shareResult = ApkShareHelper.buildShareApk(context, AppFileProvider.getAuthority(context), eventParamHelper, false, shareData)
                        val shareApkUri = shareResult?.apkUri
                        if (shareApkUri != null) {
                            summary.setApkUri(shareApkUri)
                            images.add(shareApkUri)
                            val oneLink = summary.getOneLinkUrl()
                                    ?: ShareConfig.getInstance().whatsappSuffix.get().share_whatsapp_onelink_url
                            BuzzModelConfig.multiShareStrategy.get()
                                    .buildShareText(summary.getShareTitle(), oneLink)?.let { wText ->
                                        putExtra(Intent.EXTRA_TEXT, wText)
                                    }
                            putExtra("skip_preview", true)
                        } else {
                            shareResult = null
                        }
                    }

                }
            }
            // Any failed gate, or a missing APK URI, leaves shareResult null; the apk_source param
            // is then removed and only the plain share text is sent.
            if (shareResult == null) {
                eventParamHelper.remove("apk_source")
                summary.getShareText()?.let { textMsg ->
                    putExtra(Intent.EXTRA_TEXT, textMsg) // just text
                }
            }
        }
    }
    // The stream list can be empty or hold the image, the APK or both.
    putParcelableArrayListExtra(Intent.EXTRA_STREAM, images)
}

fun refreshShareState() {
    var curTime = System.currentTimeMillis()
    var preTime = BuzzModelConfig.buzzPreShareTime.value
    // When the day changes, clearing these values lets the APK gate start over; a stored time of 0
    // allows the next eligible share to attach an APK at once.
    if (!TimeFormatter.isSameDay(curTime, preTime)) {
        BuzzModelConfig.buzzPreShareTime.value = System.currentTimeMillis()
        BuzzModelConfig.buzzPreApkShareTime.value = 0L
        BuzzModelConfig.buzzToadyShareTimes.value = 0
    }
}
