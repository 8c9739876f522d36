/*
 * Describes a poll parsed from JSON. The voted key maps to polled, and options holds the choices
 * as an array, which is null when that key is absent.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class Poll {
    @SerializedName("id")
    var pollId: Long = 0

    @SerializedName("text")
    var text: String? = null

    @SerializedName("voted")
    var polled = false

    @SerializedName("end_time")
    var endTime: Long = 0

    @SerializedName("total_count")
    var totalCount = 0

    @SerializedName("type")
    var type = 0

    @SerializedName("options")
    var options: Array<OptionInfo>? = null
}
