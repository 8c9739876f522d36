/*
 * Pairs an optional icon string with a list of entry names, both read from JSON by Gson.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class OpinionEntries {
    @SerializedName("icon")
    var icon: String? = null
        private set

    @SerializedName("entries")
    var entities = arrayListOf("channel_headline",
        "channel_hashtag",
        "channel_follow",
        "me_tab",
        "own_profile",
        "other_profile")
        private set
}
