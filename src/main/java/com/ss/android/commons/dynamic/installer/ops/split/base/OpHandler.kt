/*
 * One install step, handed the continuation that asyncOp and launchOp suspend on; resuming it ends
 * their coroutine.
 */
package com.ss.android.commons.dynamic.installer.ops.split.base

import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext
import com.ss.android.commons.dynamic.installer.result.InstallResult
import kotlin.coroutines.Continuation

interface OpHandler {

    fun execute(context: RequestContext, continuation: Continuation<InstallResult>)

}
