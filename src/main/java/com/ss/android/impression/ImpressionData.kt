package com.ss.android.impression

import org.json.JSONArray
import org.json.JSONObject

/** The impressions counted in one list (group) since the last report, ready to send. */
class ImpressionData(val keyName: String, val listType: Int, extra: JSONObject?) {
    /** The group's extra params as JSON text ("{}" when it has none). */
    val extraJson: String = (extra ?: JSONObject()).toString()

    val impressionArray = JSONArray()

    fun isValid() = impressionArray.length() > 0
}
