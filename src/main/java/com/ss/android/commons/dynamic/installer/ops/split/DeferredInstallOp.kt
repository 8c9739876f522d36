/*
 * Asks the Play split-install manager to install one module at a later time instead of now, and
 * delivers the outcome to the waiting coroutine. Two checks run first: a module that is not
 * available fails at once, and one already installed succeeds at once, both without a Play call.
 * Otherwise the deferred request is sent and its success or failure listener delivers. Every
 * delivery uses the same flag combination.
 */
package com.ss.android.commons.dynamic.installer.ops.split

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.ops.split.base.AbstractOp
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.OpUtils
import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext
import com.ss.android.commons.dynamic.installer.result.InstallResult
import com.ss.android.commons.dynamic.installer.result.InstallStatus
import java.util.Arrays
import kotlin.coroutines.Continuation

internal class DeferredInstallOp : AbstractOp() {

    /**
     * Marks each result of this op as deferred.
     */
    init {
        setResult(InstallStatus().apply {
            deferred = true
        })
    }

    override fun execute(context: RequestContext, continuation: Continuation<InstallResult>) {
        // check modules has install
        val module = context.module
        // Unavailable module: fails with "Not Allow Install" before super.execute and before any
        // Play request.
        if (!DynamicModuleInstaller.isModuleAvailable(module)) {
            deliver(
                context.putByClassName(buildFailResData(context, Exception("Not Allow Install")))
                    .putByClassName(OpFlags(
                        OpUtils.makeFlags(OpUtils.makeFlags(2, 1), 16))
                    ),
                continuation
            )
            return
        }
        // Already installed: reports success without sending a deferred request.
        if (DynamicModuleInstaller.isInstalled(module)) {
            deliver(
                context.putByClassName(buildSuccessResData(context))
                    .putByClassName(OpFlags(
                        OpUtils.makeFlags(OpUtils.makeFlags(2, 1), 16))
                    ),
                continuation
            )
            return
        }
        // Base setup runs only once a Play request is actually about to be made.
        super.execute(context, continuation)
        // Success here means the deferred request was accepted; the module is not installed by the
        // time the listener fires.
        SplitInstallManagerFactory.create(context.appContext)
            .deferredInstall(Arrays.asList(module))
            .addOnSuccessListener(object : OnSuccessListener<Void> {
                /**
                 * Success callback for asynchronously delivered result values.
                 */
                override fun onSuccess(result: Void?) {
                    deliver(
                        context.putByClassName(buildSuccessResData(context))
                            .putByClassName(OpFlags(
                                OpUtils.makeFlags(OpUtils.makeFlags(2, 1), 16))
                            ),
                        continuation)
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                /**
                 * Failure callback for asynchronously delivered errors.
                 * @param e The error, something that implements [Exception], but may also be
                 * another type of [Throwable].
                 */
                override fun onFailure(e: Exception) {
                    // The Play exception is passed on unchanged as the failure cause.
                    deliver(
                        context.putByClassName(buildFailResData(context, e))
                            .putByClassName(OpFlags(
                                OpUtils.makeFlags(OpUtils.makeFlags(2, 1), 16))
                            ),
                        continuation)
                }
            })
    }
}
