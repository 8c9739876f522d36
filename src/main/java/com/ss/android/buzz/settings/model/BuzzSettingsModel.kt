package com.ss.android.buzz.settings.model

import com.ss.android.framework.sharedpref.ObservableHolder

/**
 * Local flags of the buzz pages, in "buzz_settings_model".
 */
object BuzzSettingsModel : ObservableHolder() {
    /** Set once the in-app browser has been opened. */
    @JvmField
    val browserOpened = SharePrefBoolean("browser_opened", false)

    override fun getPrefName() = "buzz_settings_model"
}
