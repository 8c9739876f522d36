package com.ss.android.application.app.opinions.hashtag.detail

import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.topic.model.Topic
import org.json.JSONObject

class HashtagDetail : Topic() {

    private var titlebar: String? = null

    private var message: String? = null

    var groupId = 0L
        private set

    /**
     * Parses the detail response selectively: "message", "titlebar" and the "data" object
     * together with its "group_id". Returns false unless "message" is "success" and "data" is present.
     */
    fun parseResponse(jsonStr: String): Boolean {
        // Malformed JSON is reported to Crashlytics and ends the parse with false instead of
        // throwing.
        val response = try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            Crashlytics.logException(e)
            return false
        }

        // optString does not throw on a missing key, so a response without "message" fails this
        // check.
        message = response.optString("message")
        if ("success" != message) {
            return false
        }

        titlebar = response.optString("titlebar")

        // groupId stays 0 when "data" has no "group_id". When "data" is missing, false is returned
        // after message and titlebar are already set.
        response.optJSONObject("data")?.let {
            parseJson(it)
            groupId = it.optLong("group_id", 0)
        } ?: return false

        return true
    }

}
