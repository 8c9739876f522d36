package com.ss.android.application.article.detail.newdetail

abstract class BaseUrlExtractor {
    /**
     * Returns null for an invalid URL, or when the third slash comes too late.
     */
    fun extractBaseUrl(url: String): String? {
        if (!com.ss.android.utils.app.AppUtils.isValidUrl(url)) {
            return null
        }
        val len = url.length
        var cnt = 0
        val value = url.toCharArray()
        var i = 0
        while (i < len) {
            // condition of finding base url is there are 3 SLASH character
            if (value[i++] == '/') {
                cnt++
            }
            if (cnt == 3) {
                break
            }
            // give up when the third slash is not within the first 71 characters
            if (i > 71) {
                return null
            }
        }
        return if (cnt == 3) url.substring(0, i - 1) else url
    }

    abstract fun isPrefetched(url: String): Boolean
    abstract fun prefetch(url: String)
    abstract fun reset()
}
