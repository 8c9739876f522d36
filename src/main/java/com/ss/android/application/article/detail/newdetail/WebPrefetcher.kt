/*
 * Warms up web pages by requesting them once in the background, remembering which base URLs have
 * already been requested. Both prefetch and isPrefetched validate the URL and reduce it to its
 * base URL first, so two URLs with the same base count as one.
 */
package com.ss.android.application.article.detail.newdetail

import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.app.AppUtils
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Prefetch the webpage by executing the request with an OkHttp client.
 */
class WebPrefetcher : BaseUrlExtractor() {

    companion object

    @Volatile
    private var prefetchedUrls = LRUCacheLinkedHashMap<String, Boolean>(16, true)

    private var httpClient: OkHttpClient = OkHttpClient()

    override fun prefetch(webUrl: String) {
        if (!AppUtils.isValidUrl(webUrl)) {
            return
        }

        val baseUrl = extractBaseUrl(webUrl)

        when {
            baseUrl == null -> return
            // The base URL is marked before the request runs, so a failed request still counts as
            // prefetched until it is evicted or reset is called.
            prefetchedUrls.containsKey(baseUrl) -> return
            else -> prefetchedUrls[baseUrl] = true
        }

        // The request runs on a shared pool so the caller never waits on the network. Failures are
        // reported and not rethrown.
        ThreadPools.submit(Runnable {
            try {
                val request = Request.Builder().url(webUrl).build()
                // The response is closed right away and never read.
                httpClient.newCall(request).execute().close()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        })
    }

    /**
     * Called by PrefetchManager when it switches to another type.
     */
    override fun reset() {
        prefetchedUrls.clear()
    }

    override fun isPrefetched(webUrl: String): Boolean {
        if (!AppUtils.isValidUrl(webUrl)) {
            return false
        }
        val baseUrl = extractBaseUrl(webUrl)
        return when {
            baseUrl == null -> false
            else -> prefetchedUrls.containsKey(baseUrl)
        }
    }
}
