package com.ss.android.application.app.opinions.selection

import com.ss.android.application.article.article.Article

/**
 * The holder dedupes on id; the defaults give id 0, unselected, order 0.
 */
open class OpinionSelectionItem(val id: Long = 0, val selected: Boolean = false, val order: Int = 0, val article: Article? = null) {
}
