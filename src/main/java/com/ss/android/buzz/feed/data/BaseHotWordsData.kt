package com.ss.android.buzz.feed.data

/**
 * A trending word shown in the search bar; source names the list it came from, if any.
 */
open class BaseHotWordsData(val source: String?)
