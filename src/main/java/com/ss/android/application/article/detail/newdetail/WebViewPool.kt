/*
 * Keeps one shared pool of WebViews that load queued URLs in the background. enqueue pushes a URL
 * onto a last-in-first-out queue, and loadNextPending pairs the newest URL with a free view. When
 * a page finishes, the client records its URL as loaded, frees the view and pulls the next URL, so
 * the queue drains one page per freed view. Per-view state lives in arrays indexed by the view's
 * position in webViews. getInstance builds the views on first use, and clearAll destroys them and
 * drops the shared instance.
 */
package com.ss.android.application.article.detail.newdetail

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.AppUtils
import java.util.ArrayDeque
import java.util.Collections
import java.util.Queue

class WebViewPool private constructor() {

    /**
     * Resetting instance makes the next getInstance build a fresh pool with new views.
     */
    fun clearAll() {
        for (webView in this.webViews) {
            WebViewHelper.stopAndBlank(webView)
            destroyView(webView)
        }
        webViews.clear()
        pendingUrls.clear()
        loadedUrls.clear()
        instance = null
    }

    /**
     * The client reads the tag set in loadIntoView to learn which URL the view was given, rather
     * than using the url argument.
     */
    private inner class PreloadWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val tagUrl = view.tag as String
            loadedUrls.put(tagUrl, true)
            if (AppUtils.isValidUrl(tagUrl)) {
                // mark the view as free again
                for ((index, value) in webViews.withIndex()) {
                    if (view == value)
                        // Writing -1 into the slot makes findFreeView treat this view as free
                        // again.
                        viewIds[index] = -1
                }
            }
            try {
                loadNextPending()
            } catch (ex: Exception) {
                ErrorReporter.report(ex)
            }
        }
    }

    /**
     * When the setting has no value the size is 0, so no views are built and enqueued URLs stay
     * queued.
     */
    private val poolSize = DisplaySettings.getInstance().webviewPoolSize.value ?: 0
    // store contructed webviews
    private val webViews = ArrayList<WebView>()

    // store loaded urls
    private val loadedUrls = LRUCacheLinkedHashMap<String, Boolean>(16)

    // urls waiting for a free view, newest first
    private val pendingUrls: Queue<String> = Collections.asLifoQueue(
        ArrayDeque()
    )

    /**
     * Slot i holds view i's id while that view is loading and -1 once it is freed; findFreeView
     * counts a view as busy only while its slot equals its id.
     */
    private val viewIds: IntArray = IntArray(poolSize)
    // to save which urls were loaded in webview
    private val viewUrls: Array<String?> = arrayOfNulls(poolSize)
    private val loadTimes: LongArray = LongArray(poolSize)

    // MARK : Public functions
    fun isLoaded(webUrl: String): Boolean {
        return AppUtils.isValidUrl(webUrl) && loadedUrls.containsKey(webUrl)
    }

    fun isPending(webUrl: String) : Boolean {
        return AppUtils.isValidUrl(webUrl) && loadedUrls.checkIfContainsPendingKey(webUrl)
    }

    fun enqueue(webUrl: String) {
        if (!AppUtils.isValidUrl(webUrl))
            return
        // URLs the loaded map already holds, or reports through containsPendingKey, are skipped,
        // so repeated calls don't queue them again.
        if (!loadedUrls.containsKey(webUrl) && !loadedUrls.containsPendingKey(webUrl)) {
            try {
                pendingUrls.offer(webUrl)
                loadNextPending()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * Nothing is taken from the queue unless a view is free, so with every view busy the URL waits
     * until onPageFinished calls back here.
     */
    private fun loadNextPending() {
        findFreeView()?.let { view ->
            pendingUrls.poll()?.let {
                loadIntoView(view, it)
            }
        }
    }
    /**
     * Example: with slots [id of view 0, -1], view 0 is busy and view 1 is returned; with all
     * slots matching, the result is null.
     */
    private fun findFreeView(): WebView? {
        var i = 0
        for (view in webViews) {
            if (view.id != viewIds[i++]) {
                return view
            }
        }
        return null
    }

    private fun createViews(context: Context) {
        for (i in 0 until poolSize) {
            val webView: WebView? = try {
                WebView(context)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                null
            }
            webView?.let {
                it.id = ViewUtils.newId()
                it.webViewClient = PreloadWebViewClient()
                WebViewHelper.configureCache(it, context)
                webViews.add(it)
            }
        }
    }

    /**
     * The index links the view to its slots; a null view or one not in webViews is ignored.
     */
    private fun loadIntoView(view: WebView?, webUrl: String) {
        val index = webViews.indexOf(view)
        if (view != null && index >= 0) {
            loadTimes[index] = System.currentTimeMillis()
            viewIds[index] = view.id
            viewUrls[index] = webUrl
            // If the view already shows this URL and has no progress, it reloads and stays busy.
            // Otherwise the page counts as loaded, the view is freed and the next URL starts
            // without a new load.
            if (TextUtils.equals(webUrl, view.url)) {
                if (view.progress <= 0) {
                    view.reload()
                } else {
                    viewIds[index] = -1
                    loadedUrls.put(webUrl, true)
                    loadNextPending()
                }
                return
            }
            view.loadUrl(webUrl)
            // keep the url so the client callback can read it later
            view.tag = webUrl
        }
    }

    private fun destroyView(webView: WebView?) {
        webView?.destroy()
    }

    companion object {
        /**
         * This is double-checked locking on the volatile instance. The context is used only on
         * first creation, and apply runs createViews before the pool is assigned, so other threads
         * can't see it before its views exist.
         */
        fun getInstance(context: Context): WebViewPool {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = WebViewPool().apply {
                            createViews(context)
                        }
                        return instance!!
                    }
                }
            }
            return instance!!
        }

        @Volatile private var instance: WebViewPool? = null
    }
}
