/*
 * Caches StaticLayouts of article titles in a 30-entry LRU keyed by the title text, so they can be
 * reused without being rebuilt. The whole cache is emptied when a resize event brings a new
 * font-size index, since cached layouts keep the size they were built with.
 */
package com.ss.android.application.article.view.feed

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.collection.LruCache
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mine.MineResizeHandler
import com.ss.android.application.article.article.Article
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object StaticTextLayoutCache {

    private var lastTextSizeIndex = 1

    private val layoutCache: LruCache<String, StaticLayout>

    fun getLayout(key: String): StaticLayout? {
        return layoutCache[key]
    }

    fun buildLayout(paint: TextPaint, article: Article, layoutWidth: Int) {
        val key = article.mTitle
        // The key is the title alone, so an existing entry is kept even if this call passes a
        // different paint or width.
        val layout = if (key.isNullOrEmpty()) null else layoutCache[key]
        if (layout == null && !key.isNullOrEmpty()) {
            val textLayout = StaticLayout(
                key,
                paint,
                layoutWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                true
            )
            layoutCache.put(key, textLayout)
        }
    }

    fun putLayout(key: String, layout: StaticLayout) {
        layoutCache.put(key, layout)
    }

    init {
        EventBus.getDefault().register(this)
        layoutCache = LruCache(30)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResize(e: MineResizeHandler) {
        if (e.shouldResize()) {
            val sizeIndex = StaticTextView.getSizeIndex(AppData.inst().getFontSize())
            // lastTextSizeIndex starts at 1, so the first event clears the cache only if the new
            // index is not 1.
            if (sizeIndex == lastTextSizeIndex) return
            lastTextSizeIndex = sizeIndex
            layoutCache.evictAll()
        }
    }
}
