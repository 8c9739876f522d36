/*
 * Web view bridge that adds the abema_page host to the supported-host table held by AbsJsBridge
 * and passes those URIs to the deep link router from the app's startup options.
 */
package com.ss.android.framework.hybird

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.ss.android.article.pagenewark.navigation.AppConfigManager
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper

class AbemaJsBridge(context: Context, private val eventParamHelper: EventParamHelper) : AbsJsBridge(context) {
    private var bridgeContext: Context

    init {
        bridgeContext = context
        sSupportedHosts["abema_page"] = true
    }

    /**
     * Returns false only for a null URI; any other URI counts as handled, including unknown hosts
     * and ones whose handling threw after the error is reported.
     */
    override fun handleUri(view: WebView?, uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }

        try {

            when (uri.host) {
                "abema_page" -> openPage(uri)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

        return true
    }

    private fun openPage(uri: Uri) {
        // Does nothing when the startup options or their deep link router are null.
        AppConfigManager.getInstance().startupOptions?.getDeepLinkRouter()?.openUri(context, eventParamHelper, uri)
    }

    companion object
}
