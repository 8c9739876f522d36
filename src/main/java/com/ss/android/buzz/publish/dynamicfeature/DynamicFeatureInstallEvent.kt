/*
 * Statistics event tagged ugc_dynamic_feature_install that carries one optional install status
 * string, serialized under the key status.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

class DynamicFeatureInstallEvent(status: String? = null): BaseStatisticEvent() {

    override fun getTagName(): String {
        return "ugc_dynamic_feature_install"
    }

    /**
     * 结果状态
     */
    @SerializedName("status")
    private val status: String? = status

}
