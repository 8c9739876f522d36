/*
 * Holds community feature flags and a list of UGC task categories in the "community_config"
 * preference store, and exposes the flags as read-only Boolean getters. Values are only written
 * through applySettings, which copies six fields from an AppSettings object in one bulk update.
 * Photo UGC and forced sign-in also depend on the community-version flag, so turning that flag off
 * disables both.
 */
package com.ss.android.application.community

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.sharedpref.ObservableHolder

@SuppressLint("StaticFieldLeak")
object CommunityConfig : ObservableHolder() {
    private val showNotificationTabConfig = SharePrefBoolean(
        "show_notification_tab",
        false
    )

    private val isCommunityVersionConfig = SharePrefBoolean(
        "is_community_version",
        false
    )

    private val enablePhotoUgcConfig = SharePrefBoolean(
        "enable_ugc_photo",
        false
    )

    private val showTopicTabConfig = SharePrefBoolean(
        "show_topic_tab",
        false
    )

    /**
     * The anonymous TypeProvider supplies a Gson TypeToken so the generic List<String> type is
     * kept when this value is serialized and read back; the default is a three-entry list.
     */
    private val showUgcTaskCategoriesConfig =
        ObservableValue<List<String>>(
            "show_ugc_task_categories",
            listOf("0", "13", "392"),
            object : TypeProvider<List<String>>() {
                override fun getTypeToken() = object : TypeToken<List<String>>() {}
            })

    private val isForceSignInWhenActionConfig =
        SharePrefBoolean("is_force_signin_when_action", false)

    val isShowNotificationTab: Boolean
        get() = showNotificationTabConfig.value ?: showNotificationTabConfig.defaultValue!!

    val isCommunityVersion: Boolean
        get() = isCommunityVersionConfig.value ?: false

    /**
     * True only when both flags are set: enable_ugc_photo true with is_community_version false
     * yields false.
     */
    val isPhotoUgcEnabled: Boolean
        get() = enablePhotoUgcConfig.value && isCommunityVersionConfig.value

    val showTopicTab: Boolean
        get() = showTopicTabConfig.value ?: false

    /**
     * Gated like isPhotoUgcEnabled: the force-sign-in flag counts only inside the community
     * version.
     */
    val isForceSignInWhenAction: Boolean
        get() = isForceSignInWhenActionConfig.value && isCommunityVersionConfig.value

    override fun getPrefName(): String = "community_config"

    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(version: Int) {
    }

    fun applySettings(setting: AppSettings) {
        bulk(CommunityConfigWriter(setting))
    }

    private class CommunityConfigWriter(private val setting: AppSettings) :
        ObservableHolder.BulkUpdate {
        /**
         * Each indexed assignment passes the AppSettings value and the shared editor to that
         * config's set operator, so all six writes go through one editor.
         */
        override fun run(editor: ObservableHolder.Editor) {
            showNotificationTabConfig[setting.showNotificationTab] = editor
            isCommunityVersionConfig[setting.mIsCommunityVersion] = editor
            enablePhotoUgcConfig[setting.mEnablePhotoUgcInCommunity] = editor
            showTopicTabConfig[setting.mShowTopicTabInCommunity] = editor
            showUgcTaskCategoriesConfig[setting.mShowUgcTaskCategories] = editor
            isForceSignInWhenActionConfig[setting.mIsForceSignInWhenAction] = editor
        }
    }
}
