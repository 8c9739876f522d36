/*
 * Single-method callback; implementers put the action to run in execute, which takes no arguments
 * and returns nothing.
 */
package com.ss.android.application.article.share

interface ShareCallback {
    fun execute()
}
