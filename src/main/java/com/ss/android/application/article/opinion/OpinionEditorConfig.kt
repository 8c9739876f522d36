/*
 * Editor limits with defaults, read from JSON by Gson under the SerializedName keys. Code outside
 * the class cannot assign them.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class OpinionEditorConfig {
    companion object {
    }

    @SerializedName("video_max_duration")
    var videoMaxDuration = 5 * 60 * 1000
        private set

    @SerializedName("video_min_duration")
    var videoMinDuration = 3000
        private set

    @SerializedName("editor_max_input_length")
    var inputMaxLength = 280
        private set

    @SerializedName("image_max_select_count")
    var imageMaxSelectCount = 4
        private set

    @SerializedName("editor_input_remind_length")
    var inputRemindCount = 50
        private set
}
