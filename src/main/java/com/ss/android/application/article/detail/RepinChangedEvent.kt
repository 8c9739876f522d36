package com.ss.android.application.article.detail

/**
 * Posted when an article's saved (repin) state changes, so other screens showing it can update.
 */
class RepinChangedEvent(val itemId: Long, val isRepin: Boolean)
