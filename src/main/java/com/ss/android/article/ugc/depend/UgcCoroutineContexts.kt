/*
 * Supplies two coroutine contexts, one for main-thread work and one for IO.
 */
package com.ss.android.article.ugc.depend

import kotlin.coroutines.CoroutineContext

interface UgcCoroutineContexts {
    val mainContext: CoroutineContext
    val ioContext: CoroutineContext
}
