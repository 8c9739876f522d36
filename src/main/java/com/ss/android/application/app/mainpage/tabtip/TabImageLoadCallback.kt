/*
 * Counts finished image loads in a one-element array shared with its sibling callbacks, and sets
 * the manager's imagesReady flag once three loads have succeeded. Failed loads are not counted and
 * change nothing.
 */
package com.ss.android.application.app.mainpage.tabtip

import android.graphics.drawable.Drawable
import com.ss.android.application.article.feed.view.FeedTab
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.LoadListener

class TabImageLoadCallback(
        private val loadedCount: IntArray,
        private val tabTipManager: TabTipManager,
        private val feedTab: FeedTab
) : LoadListener<Drawable>() {
    override fun onLoadFailed(isStatic: Boolean, request: ImageRequest?) {
    }

    override fun onResourceReady(resource: Drawable, isStatic: Boolean, request: ImageRequest?) {
        // Every callback of one batch holds the same array, so each success adds to one total.
        loadedCount[0]++
        // The stories guide needs three preloaded images.
        if (loadedCount[0] >= 3) {
            tabTipManager.imagesReady = true
        }
    }

}
