/*
 * Builds a location string: in overseas builds where both debug longitude and latitude prefs are
 * non-empty, it returns them as JSON nested under a "location" key. Otherwise it returns the
 * location info held by LocationHelper.
 */
package com.ss.android.framework.setting

import android.text.TextUtils
import com.google.gson.JsonObject
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.framework.AppContextHolder
import com.ss.android.utils.app.LocationHelper

class LocationSettings {

    companion object {
        fun getLocation(): String {
            // Both coordinates must be non-empty; if either one is empty, the debug values are
            // ignored entirely and the helper's value is returned.
            if (AppConfig.IS_OVERSEAS && !TextUtils.isEmpty(
                    SettingsManager.getInstance().debugPrefs.longitude.value
                )
                && !TextUtils.isEmpty(
                    SettingsManager.getInstance().debugPrefs.latitude.value
                )
            ) {
                val jsonObject = JsonObject().apply {
                    add("location", JsonObject().apply {
                        addProperty(
                            "longitude",
                            SettingsManager.getInstance().debugPrefs.longitude.value
                        )
                        addProperty(
                            "latitude",
                            SettingsManager.getInstance().debugPrefs.latitude.value
                        )
                    })
                }
                return jsonObject.toString()
            }
            return LocationHelper.getInstance(AppContextHolder.sApplication).locationInfo
        }
    }
}
