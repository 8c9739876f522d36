package com.ss.android.application.article.detail.newdetail

import com.ss.android.framework.AppContextHolder

/**
 * Prefetch type 2: the page is loaded into a pooled WebView, so opening it later shows it at once.
 */
class AlternatePrefetchStrategy : BaseUrlExtractor() {
    private val pool get() = WebViewPool.getInstance(AppContextHolder.appContext)

    override fun prefetch(url: String) = pool.enqueue(url)

    override fun isPrefetched(url: String): Boolean = pool.isLoaded(url) || pool.isPending(url)

    override fun reset() = pool.clearAll()
}
