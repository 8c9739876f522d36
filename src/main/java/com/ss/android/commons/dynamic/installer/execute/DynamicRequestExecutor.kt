/*
 * Routes an install request to one or more split-install operations, each run as a coroutine on
 * the request's own executor. execute derives a key from the request's installType and deferred
 * flag, then handleOp starts the matching operation inside a new scope. Only the standard path
 * chains two operations: it waits for an immediate install and runs a deferred install only if
 * that attempt reports failure.
 */
package com.ss.android.commons.dynamic.installer.execute

import com.ss.android.commons.dynamic.installer.ops.split.CancelInstallOp
import com.ss.android.commons.dynamic.installer.ops.split.DeferredInstallOp
import com.ss.android.commons.dynamic.installer.ops.split.DeferredUninstallOp
import com.ss.android.commons.dynamic.installer.ops.split.StartInstallOp
import com.ss.android.commons.dynamic.installer.ops.utils.ExecutorDispatcher
import com.ss.android.commons.dynamic.installer.ops.utils.asyncOp
import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext
import com.ss.android.commons.dynamic.installer.ops.utils.launchOp
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object DynamicRequestExecutor {

    fun execute(request: InstallRequest) {
        // A null key means an installType outside 1 to 4; then no operation is launched and
        // nothing is ever delivered for the request.
        val opKey = opKeyFor(request)
        if (opKey != null) {
            handleOp(opKey, RequestContext(request))
        }
    }

    private fun opKeyFor(request: InstallRequest): String? {
        return when (request.installType) {
            // Example: installType 1 with deferred true gives "KEY_DF_OP_STANDARD_INSTALL"
            // (immediate, then deferred fallback), while installType 1 with deferred false gives
            // "KEY_DF_OP_SINGLE_INSTALL" (immediate only).
            1 -> if (request.deferred) {
                "KEY_DF_OP_STANDARD_INSTALL"
            } else {
                "KEY_DF_OP_SINGLE_INSTALL"
            }
            2 -> "KEY_DF_OP_DEFERRED_INSTALL"
            3 -> "KEY_DF_OP_UNINSTALL"
            4 -> "KEY_DF_OP_CANCEL_INSTALL"
            else -> null
        }
    }

    private fun handleOp(opKey: String, context: RequestContext) {
        // A new scope is built for every request, so each request's operations run on the executor
        // that request carries.
        val scope = CoroutineScope(ExecutorDispatcher(context.request.executor))
        when (opKey) {
            "KEY_DF_OP_STANDARD_INSTALL" -> {
                // install right away, fall back to a deferred install if that fails
                scope.launch {
                    // await suspends until StartInstallOp delivers its first result, so the
                    // fallback is decided on that result alone.
                    val startResult = asyncOp(context, StartInstallOp()).await()
                    if (!startResult.success) {
                        launchOp(context, DeferredInstallOp())
                    }
                }
            }
            "KEY_DF_OP_SINGLE_INSTALL" -> scope.launchOp(context, StartInstallOp())
            "KEY_DF_OP_CANCEL_INSTALL" -> scope.launchOp(context, CancelInstallOp())
            "KEY_DF_OP_DEFERRED_INSTALL" -> scope.launchOp(context, DeferredInstallOp())
            "KEY_DF_OP_UNINSTALL" -> scope.launchOp(context, DeferredUninstallOp())
        }
    }
}
