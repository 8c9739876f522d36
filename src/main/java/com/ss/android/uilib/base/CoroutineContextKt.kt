/*
 * Builds coroutine contexts for UI code. Each context takes the Job of a JobOwner found on the
 * fragment, the activity or the given context, or uses Dispatchers.Main when there is no JobOwner,
 * and always adds one shared exception handler. That handler ignores every exception passed to it.
 */
package com.ss.android.uilib.base

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Tries the fragment itself, then its host context, then falls back to Dispatchers.Main; every result
 * carries the silent exception handler.
 */
fun Fragment.coroutineContextFor(): CoroutineContext = (
    (this as? JobOwner)?.getJob2() ?: (context as? JobOwner)?.getJob2() ?: Dispatchers.Main
    ) + exceptionHandler

fun Activity.coroutineContextFor(): CoroutineContext = (
    (this as? JobOwner)?.getJob2() ?: Dispatchers.Main
    ) + exceptionHandler

/**
 * A null context, or one that is not a JobOwner, gives Dispatchers.Main.
 */
fun coroutineContextFor(context: Context?): CoroutineContext = (
    (context as? JobOwner)?.getJob2() ?: Dispatchers.Main
    ) + exceptionHandler

/**
 * handleException does nothing, so uncaught failures in coroutines started with these contexts are
 * dropped without logging or a crash.
 */
private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) = Unit
}
