/*
 * A callback interface told when a profile's visibility changes.
 */
package com.ss.android.application.article.subscribe.view

interface ProfileVisibilityListener {
    /**
     * visibility changed callback
     */
    fun onVisibilityChanged(visible: Boolean)
}
