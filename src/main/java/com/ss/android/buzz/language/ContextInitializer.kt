/*
 * Contract for components that need an Android Context to initialize themselves.
 */
package com.ss.android.buzz.language

import android.content.Context

interface ContextInitializer {
    fun init(context: Context)
}
