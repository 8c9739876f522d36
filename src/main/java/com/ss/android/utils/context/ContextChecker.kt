package com.ss.android.utils.context

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Tells whether a context can still show things: not an Activity that is finishing or destroyed. */
object ContextChecker {
    @JvmStatic
    fun isInvalid(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper && c !is Activity) {
            c = c.baseContext
        }
        return context == null || (c is Activity && (c.isFinishing || c.isDestroyed))
    }
}
