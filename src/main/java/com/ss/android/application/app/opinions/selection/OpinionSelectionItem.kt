package com.ss.android.application.app.opinions.selection

import com.ss.android.application.article.article.Article

/**
 * The holder dedupes on id; the defaults give id 0, unselected, order 0.
 */
open class OpinionSelectionItem(val id: Long = 0, val selected: Boolean = false, val order: Int = 0, val article: Article? = null) {
    /** The item id the feed matches its cells on; selected is the user's digg. */
    val itemId: Long get() = id
    val userDigg: Boolean get() = selected
    val diggCount: Int get() = article?.mDiggCount ?: 0
}
