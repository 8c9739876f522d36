/*
 * Statistics event tagged ugc_update_task_create that records whether install task creation
 * succeeded, its error code and a deferred marker.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

class UpdateTaskCreateEvent(
    result: String? = null,
    errorCode: String? = null,
    isDeferred: Int = 0
) : BaseStatisticEvent() {
    @SerializedName("result")
    private val result: String? = result

    @SerializedName("error_code")
    private val errorCode: String? = errorCode

    /**
     * The helper passes 1 when the result is deferred, else 0.
     */
    @SerializedName("is_deferred")
    private val isDeferred: Int = isDeferred
    override fun getTagName(): String {
        return "ugc_update_task_create"
    }

}
