/*
 * Statistics event tagged ugc_update_result that reports an install outcome, final status,
 * optional error code and elapsed time.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

/**
 * Duration is fixed at construction in whole seconds, truncated, so a startTime 9,999 ms earlier
 * gives 9.
 */
class UpdateResultEvent(
    result:String,
    startTime: Long,
    errorCode: String? = null,
    status: String? = null
): BaseStatisticEvent() {
    override fun getTagName(): String {
        return "ugc_update_result"
    }

    /**
     * 结果状态
     */
    @SerializedName("status")
    private val status: String? = status

    /**
     * 更新状态
     */
    @SerializedName("result")
    private val result: String? = result

    /**
     * 开始到结果的时间（秒）
     */
    @SerializedName("duration")
    private val duration: Int = ((System.currentTimeMillis() - startTime) / 1000).toInt()

    /**
     * 错误码
     */
    @SerializedName("error_code")
    private val errorCode: String? = errorCode

}
