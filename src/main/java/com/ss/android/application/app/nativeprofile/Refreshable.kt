/*
 * Declares a single refresh operation for components that can reload their content.
 */
package com.ss.android.application.app.nativeprofile

interface Refreshable {
    fun refresh()
}
