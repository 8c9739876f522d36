package com.ss.android.application.article.opinion.sug.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.BuzzUser

/**
 * The data of the general search behind the @ and # suggestions: the users (search_tab "user") or
 * the hashtags (search_tab "forum") found, with the search id the next query of the session repeats.
 */
class SugSearchResult {
    class UserResult(
        @SerializedName("search_id") val searchId: Long = 0,
        @SerializedName("users") val users: List<BuzzUser>? = null
    )

    class TopicResult(
        @SerializedName("search_id") val searchId: Long = 0,
        @SerializedName("topics") val topics: List<BuzzTopic>? = null
    )
}
