package com.ss.android.application.article.detail.newdetail.topic.service

import com.ss.android.framework.retrofit.DefaultRetrofitBuilder
import retrofit2.Retrofit

/** Retrofit for the topic paths: the app's API host with its common parameters. */
object TopicRetrofit {
    @JvmStatic
    fun build(): Retrofit = DefaultRetrofitBuilder.build()
}
