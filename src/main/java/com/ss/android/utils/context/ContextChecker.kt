package com.ss.android.utils.context

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Tells whether a context can still show things: not an Activity that is finishing or destroyed. */
object ContextChecker {
    @JvmStatic
    fun isInvalid(context: Context?): Boolean {
        var current = context
        while (current is ContextWrapper && current !is Activity) {
            current = current.baseContext
        }
        return context == null || (current is Activity && (current.isFinishing || current.isDestroyed))
    }
}
