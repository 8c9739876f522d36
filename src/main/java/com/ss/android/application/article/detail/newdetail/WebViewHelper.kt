/*
 * Two static WebView helpers. One halts a view and swaps its page for a blank document. The other
 * points a view's app cache at the context's cache directory and turns on storage, cookie and
 * mixed-content options.
 */
package com.ss.android.application.article.detail.newdetail

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.ss.android.framework.hybird.BaseHybridHelper
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.RegionChecker

class WebViewHelper: BaseHybridHelper() {
    companion object {
        /**
         * Both calls are safe calls, so passing null does nothing.
         */
        fun stopAndBlank(webView: WebView?) {
            webView?.stopLoading()
            webView?.loadUrl("about:blank")
        }

        /**
         * Settings are applied only when the cache directory exists, even after mkdirs. Any
         * exception is reported and swallowed, so a failure partway through leaves the later
         * settings unapplied.
         */
        fun configureCache(webView: WebView, context: Context) {
            val cacheDir = context.cacheDir
            try {
                if (!cacheDir.isDirectory) {
                    cacheDir.mkdirs()
                }
                if (cacheDir.exists()) {
                    val webSettings = webView.settings
                    webSettings.setAppCachePath(cacheDir.path)
                    webSettings.setAppCacheEnabled(true)
                    // The default cache mode is set only when the region check is on; otherwise
                    // the view keeps its current mode.
                    if (RegionChecker.isEnabled()) {
                        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                    }
                    webSettings.domStorageEnabled = true
                    webSettings.databaseEnabled = true
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    }
                }
            } catch (ex: Exception) {
                ErrorReporter.report(ex)
            }
        }
    }
}
