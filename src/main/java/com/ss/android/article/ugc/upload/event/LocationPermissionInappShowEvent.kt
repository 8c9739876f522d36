/*
 * Statistic event recording that the in-app location permission guide dialog was shown, with its
 * source serialized under the Gson key position.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/**
 * 展示定位权限向导弹窗的事件
 */
class LocationPermissionInappShowEvent(
        // 权限弹窗来源
        @SerializedName("position")
        private val position: String
) : BaseStatisticEvent() {
    override fun getTagName(): String {
        return "location_permission_inapp_show"
    }

}
