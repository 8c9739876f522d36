/*
 * Holds location-permission preferences in the shared-preference file "location_model", each entry
 * being a typed preference with its key and default value.
 */
package com.ss.android.uilib.widge.wheel

import android.annotation.SuppressLint
import com.ss.android.framework.sharedpref.ObservableHolder

@SuppressLint("StaticFieldLeak")
object LocationPrefs : ObservableHolder() {

    val permissionDenyCount = SharePrefInt("permission_deny_count", 0)
    val requestWhenUgc = SharePrefBoolean("request_when_ugc", false)
    val daysWhenUgc = SharePrefInt("days_when_ugc", 3)
    val requestPermissionTimes = SharePrefInt("request_permission_times", 0)
    private val notShowInNearby = SharePrefBoolean("not_show_in_nearby", false)
    val lastRequestTimeWhenUgc = SharePrefLong("last_request_time_when_ugc", 0L)
    val neverAskAgain = SharePrefBoolean("never_ask_again", false)

    override fun getPrefName(): String = "location_model"

    /**
     * Version 0 with an empty onMigrate means stored values are never converted.
     */
    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(oldVersion: Int) {}
}
