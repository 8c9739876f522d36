/*
 * One no-argument callback, onSearchTriggered, for listeners of a search action.
 */
package com.ss.android.application.app.search

interface SearchListener {
    fun onSearchTriggered()
}
