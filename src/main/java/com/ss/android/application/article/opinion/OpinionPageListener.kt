/*
 * Listener interface whose implementers receive onShow and onHide calls.
 */
package com.ss.android.application.article.opinion

interface OpinionPageListener {
    fun onShow()

    fun onHide()
}
