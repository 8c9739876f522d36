package com.ss.android.application.article.feed

import com.ss.android.framework.retrofit.DefaultRetrofitBuilder
import retrofit2.Retrofit

/** Retrofit for the article paths: the app's API host with its common parameters. */
object ArticleRetrofitProvider {
    @JvmStatic
    fun build(): Retrofit = DefaultRetrofitBuilder.build()
}
