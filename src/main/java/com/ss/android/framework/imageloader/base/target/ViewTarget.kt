/*
 * Receives the View together with either the loaded resource or a placeholder drawable.
 */
package com.ss.android.framework.imageloader.base.target

import android.graphics.drawable.Drawable
import android.view.View

interface ViewTarget<in ResourceType> {
    fun onResourceReady(view: View, resource: ResourceType)

    fun onPlaceholder(view: View, placeholder: Drawable)
}
