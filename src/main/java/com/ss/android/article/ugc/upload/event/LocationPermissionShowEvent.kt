/*
 * Statistic event for the Android system location dialog being shown, carrying the source position
 * and an integer time under the Gson keys position and time.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/**
 * Android系统定位弹窗的显示事件
 */
class LocationPermissionShowEvent(
        // 定位弹窗来源
        @SerializedName("position")
        private val position: String,
        @SerializedName("time")
        private val time: Int
) : BaseStatisticEvent() {
    override fun getTagName(): String {
        return "location_permission_show"
    }

}
