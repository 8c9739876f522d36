/*
 * Holds a private debug flag set through setDebugEnabled, and exposes bindArticleView as a static
 * method for Java callers.
 */
package com.ss.android.application.app.debug.toggles

import android.widget.TextView

import com.ss.android.application.article.article.Article

/**
 * Debug-only toggles.
 */
object DebugToggles {
    private var debugEnabled = false

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun bindArticleView(item: TextView?, article: Article?) {
        // Intentionally empty.
    }
}
