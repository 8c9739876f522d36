/*
 * Keeps one shared prefetcher for the most recently requested type and swaps it when a different
 * type is asked for. Calls on an instance forward to its strategy, which is null for any type
 * other than 1 or 2.
 */
package com.ss.android.application.article.detail.newdetail

class PrefetchManager {

    private var strategy: BaseUrlExtractor? = null

    companion object {
        private var type = -1
        private var instance: PrefetchManager? = null

        /**
         * A type of -1 gives null. For example, obtain(1) followed by obtain(1) returns the same
         * object, while obtain(2) afterwards resets the type-1 strategy and creates a new
         * instance. No locking is shown, so concurrent calls can race on the shared fields.
         */
        fun obtain(type: Int): PrefetchManager? {
            if (type == -1) return null

            if (PrefetchManager.type == type) {
                return instance ?: let {
                    instance = PrefetchManager(type)
                    instance
                }
            } else {
                instance?.strategy?.reset()
                instance?.strategy = null
                instance = null
                PrefetchManager.type = type
                instance = PrefetchManager(type)
                return instance
            }
        }
    }

    private constructor(type: Int) {
        // Any other type leaves the strategy null, so prefetch does nothing and isPrefetched
        // returns false.
        when (type) {
            1 -> strategy = WebPrefetcher()
            2 -> strategy = AlternatePrefetchStrategy()
        }
    }

    fun prefetch(webUrl: String) {
        strategy?.prefetch(webUrl)
    }

    fun isPrefetched(url: String): Boolean {
        return strategy?.isPrefetched(url) ?: false
    }
}
