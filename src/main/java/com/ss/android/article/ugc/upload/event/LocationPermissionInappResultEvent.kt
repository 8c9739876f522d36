/*
 * Statistic event carrying the source position and the user's result from the in-app location
 * permission guide dialog.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/**
 * 点击定位权限向导弹窗的事件
 */
class LocationPermissionInappResultEvent(
        // 权限弹窗来源
        @SerializedName("position")
        private val position: String,
        // 用户选择结果
        @SerializedName("result")
        private val result: String
) : BaseStatisticEvent() {
    /**
     * Fixed tag name that the base event is reported under.
     */
    override fun getTagName(): String {
        return "location_permission_inapp_result"
    }
}
