/*
 * Classifies Play split-install session states and bridges callback-style OpHandler steps into
 * coroutines. Each helper suspends on a cancellable continuation that is handed to
 * handler.execute, so the coroutine finishes only when the handler resumes it.
 */
package com.ss.android.commons.dynamic.installer.ops.utils

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.ss.android.commons.dynamic.installer.ops.split.base.OpHandler
import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext
import com.ss.android.commons.dynamic.installer.result.InstallResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * True only for INSTALLED, FAILED or CANCELED.
 */
inline val SplitInstallSessionState.isTerminal
    get() = when (status()) {
        SplitInstallSessionStatus.INSTALLED,
        SplitInstallSessionStatus.FAILED,
        SplitInstallSessionStatus.CANCELED -> true
        else -> false
    }

inline val SplitInstallSessionState.isInstalling
    get() = status() == SplitInstallSessionStatus.INSTALLING

/**
 * INSTALLED gives 1, FAILED or CANCELED give -1, and any other status, such as INSTALLING, gives
 * 0. The value is nonzero exactly when isTerminal is true.
 */
inline val SplitInstallSessionState.statusCode
    get() = when (status()) {
        SplitInstallSessionStatus.INSTALLED -> 1
        SplitInstallSessionStatus.FAILED,
        SplitInstallSessionStatus.CANCELED -> -1
        else -> 0
    }

/**
 * The Deferred yields the resumed result, or throws the failure passed to resumeWith.
 */
fun CoroutineScope.asyncOp(dfContext: RequestContext, handler: OpHandler): Deferred<InstallResult> =
    async { suspendCancellableCoroutine<InstallResult> { handler.execute(dfContext, it) } }

/**
 * The result is discarded.
 */
fun CoroutineScope.launchOp(dfContext: RequestContext, handler: OpHandler) {
    launch { suspendCancellableCoroutine<InstallResult> { handler.execute(dfContext, it) } }
}

inline val Int.isTypeTwo: Boolean
    get() = this == 2
