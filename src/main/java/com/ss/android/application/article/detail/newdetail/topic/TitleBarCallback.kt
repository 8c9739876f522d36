/*
 * Receives the back and more taps that TopicTitleBarView forwards after throttling.
 */
package com.ss.android.application.article.detail.newdetail.topic

interface TitleBarCallback {
    fun onBackClick()
    fun onMoreClick()
}
