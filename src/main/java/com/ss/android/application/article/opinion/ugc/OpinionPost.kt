package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

/**
 * The server's reply to a post or repost (ugc/post_article, ugc/repost), or the failure met on the
 * way: data.code 0 is success.
 */
class OpinionPost(
    @SerializedName("message") val message: String? = null,
    @SerializedName("error_msg") val errorMsg: String? = null,
    @SerializedName("data") val data: Result? = null,
    @Transient val throwable: Throwable? = null
) {
    class Result(
        @SerializedName("code") val code: Int = -1,
        @SerializedName("id") val id: Long = 0,
        @SerializedName("start_time") val startTime: Long = 0,
        @SerializedName("end_time") val endTime: Long = 0
    )
}
