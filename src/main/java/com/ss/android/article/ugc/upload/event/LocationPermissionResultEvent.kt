/*
 * Statistic event for the result of the Android system location permission request, carrying the
 * source position, the user's result and an integer time, each under its Gson key.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/**
 * Android系统定位权限的结果事件
 */
class LocationPermissionResultEvent(
        // 申请权限来源
        @SerializedName("position")
        private val position: String,
        // 用户选择结果
        @SerializedName("result")
        private val result: String,
        @SerializedName("time")
        private val time: Int
) : BaseStatisticEvent() {
    override fun getTagName(): String {
        return "location_permission_result"
    }

}
