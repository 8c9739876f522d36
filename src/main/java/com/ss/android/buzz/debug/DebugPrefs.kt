/*
 * Holds debug switches in the shared preference file "buzz_debug_model", at migration version 0
 * with an empty onMigrate. It has one boolean, false by default, returned by getScreenshotItem.
 */
package com.ss.android.buzz.debug

import android.annotation.SuppressLint
import com.ss.android.framework.sharedpref.ObservableHolder

@SuppressLint("StaticFieldLeak")
object DebugPrefs : ObservableHolder() {

    override fun getPrefName() = "buzz_debug_model"

    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(oldVersion: Int) {
    }

    private val enableScreenshotForBuzzShare = SharePrefBoolean("key_enable_screenshot_for_buzzshare", false)

    fun getScreenshotItem() = enableScreenshotForBuzzShare
}
