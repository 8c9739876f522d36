package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

/**
 * The server's reply to a post or repost (ugc/post_article, ugc/repost), or the failure met on the
 * way: data.code 0 is success. The result is also read as postResult, result and response.
 */
class OpinionPost(
    @SerializedName("message") val message: String? = null,
    @JvmField @SerializedName("error_msg") val errorMsg: String? = null,
    @SerializedName("data") val data: Result? = null,
    @Transient val throwable: Throwable? = null
) {
    val result: Result? get() = data
    val response: Result? get() = data

    fun getPostResult(): Result? = data

    fun getErrorMsg(): String? = errorMsg

    fun getErrorMessage(): String? = errorMsg

    class Result(
        @JvmField @SerializedName("code") val code: Int = -1,
        @JvmField @SerializedName("id") val id: Long = 0,
        @SerializedName("start_time") val startTime: Long = 0,
        @SerializedName("end_time") val endTime: Long = 0
    ) {
        val errorCode: Int get() = code
        val statusCode: Int get() = code
        val status: Int get() = code
        val commentId: Long get() = id

        fun getCode(): Int = code

        fun getId(): Long = id
    }
}
