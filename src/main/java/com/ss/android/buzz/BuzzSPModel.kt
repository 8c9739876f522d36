package com.ss.android.buzz

import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.feed.component.interactionbar.helper.WhatsAppAnimationHelper
import com.ss.android.framework.sharedpref.ObservableHolder

/**
 * Values the app keeps between launches in the "buzz_sp_model" preferences: the latest APK link
 * and when it was asked for, the last APK downloaded, and the share and impression settings.
 */
object BuzzSPModel : ObservableHolder() {
    override fun getPrefName(): String = "buzz_sp_model"

    val keyLatestApkUrl = SharePrefString("key_latest_apk_url", "")
    val lastGetApkInfoTime = SharePrefLong("last_get_apk_info_time", 0L)
    val lastDownloadApkUrl = SharePrefString("last_download_apk_url", "")

    /** The server's share-panel invite setting, kept by BuzzModelConfig. */
    val ugShareDialogTitleConfig get() = BuzzModelConfig.ugShareDialogTitleConfig
    val shareDialogActionIconVisibility = SharePrefBoolean("share_dialog_action_icon_visibility", false)
    val shareApkTitle = SharePrefString("share_apk_title", "")
    val useBaseApkEnable = SharePrefBoolean("use_base_apk_enable", false)
    val shareApkName = SharePrefString("share_apk_name", "")
    val whatsAppAnimationSetting = ObservableValue(
        "whats_app_animation_setting", WhatsAppAnimationHelper.WhatsAppAnimationSetting(),
        object : TypeProvider<WhatsAppAnimationHelper.WhatsAppAnimationSetting>() {
            override fun getTypeToken() = object : TypeToken<WhatsAppAnimationHelper.WhatsAppAnimationSetting>() {}
        })
    /** The share of an item that must be on screen for an impression. */
    val impressionMinVisibilityPercent = SharePrefFloat("impression_min_visibility_percent", 0.5f)
}
