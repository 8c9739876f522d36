package com.ss.android.framework.imageloader.glideloader.datafetcher.urllist

import okhttp3.Call
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The OkHttp client of url lists when the loader is given none. */
internal fun createDefaultClient(): Call.Factory = OkHttpClient.Builder()
    .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
