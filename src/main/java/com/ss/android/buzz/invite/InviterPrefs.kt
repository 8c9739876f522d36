/*
 * Key-value preferences for the invite flow, kept under the store name "inviter_model" through
 * ObservableHolder. Each property binds one key to a default. The user id, token, mobile id and
 * JSON values default to empty strings, the flags to false and the dialog show time to 0.
 */
package com.ss.android.buzz.invite

import android.annotation.SuppressLint
import com.ss.android.framework.sharedpref.ObservableHolder

@SuppressLint("StaticFieldLeak")
object InviterPrefs : ObservableHolder() {

    /**
     * With migration version 0 and an empty onMigrate, no stored data is ever transformed.
     */
    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun getPrefName(): String {
        return "inviter_model"
    }

    override fun onMigrate(version: Int) {
    }

    val inviterUserIdPref = DebugSettingValue("inviter_user_id", "")
    val inviteTokenPref = DebugSettingValue("invite_token", "")
    private val shouldShowTipPref = SharePrefBoolean("should_show_tip", false)
    private val shouldShowEditHintPref = SharePrefBoolean("should_show_edit_hint", false)
    private val inviteDialogShowTimePref = SharePrefLong("invite_dialog_show_time", 0L)
    private val inviterDialogShownPref = SharePrefBoolean("inviter_dialog_showed", false)
    private val refererDialogShownPref = SharePrefBoolean("referer_dialog_showed", false)
    val userMobileIdPref = DebugSettingValue("user_mobile_id", "")
    private val inviterJsonPref = DebugSettingValue("inviter_json_string", "")
}
