/*
 * Cancels a module's in-progress install through the Play split-install manager and delivers the
 * outcome to the waiting coroutine. The module's stored status value is looked up and passed to
 * cancelInstall. Both the success and failure callbacks deliver through the same continuation with
 * the same flag combination, as does the fallback failure used when no status is stored.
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
import kotlin.coroutines.Continuation

internal class CancelInstallOp : AbstractOp() {

    /**
     * Every result this op builds is preset as deferred and cancelled, for success and failure
     * alike.
     */
    init {
        setResult(InstallStatus().apply {
            deferred = true
            cancel = true
        })
    }

    override fun execute(context: RequestContext, continuation: Continuation<InstallResult>) {
        // Runs before the status lookup, so the base setup happens even on the path that fails
        // with no stored status.
        super.execute(context, continuation)
        val module = context.module
        // A null status skips the let block and falls through to the failure delivery below.
        val status = DynamicModuleInstaller.getModuleStatus(module)
        status?.let {
            // The looked-up status is passed as the session id of the install to cancel; the
            // result arrives later on one of the two listeners.
            SplitInstallManagerFactory.create(context.appContext)
                .cancelInstall(it)
                .addOnSuccessListener(object : OnSuccessListener<Void> {
                    /**
                     * Success callback for asynchronously delivered result values.
                     */
                    override fun onSuccess(result: Void?) {
                        // Success only means the cancel call was accepted; it carries no session
                        // state.
                        deliver(
                            context.putByClassName(buildSuccessResData(context))
                                .putByClassName(OpFlags(
                                    OpUtils.makeFlags(
                                        OpUtils.makeFlags(2, 1),
                                        16)
                                )),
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
                        deliver(
                            context.putByClassName(buildFailResData(context, e))
                                .putByClassName(OpFlags(
                                    OpUtils.makeFlags(
                                        OpUtils.makeFlags(2, 1),
                                        16)
                                )),
                            continuation)
                    }
                })
            // Always true inside the let block; returning here keeps the fallback failure below
            // from also being delivered while the listeners are still pending.
            if (status != null) return
        }
        // Reached only when getModuleStatus returned null, so the exception names the module whose
        // session id was missing.
        deliver(
            context.putByClassName(buildFailResData(context, Exception("$module cancel session Id is null")))
                .putByClassName(OpFlags(
                    OpUtils.makeFlags(
                        OpUtils.makeFlags(2, 1),
                        16)
                )),
            continuation)
    }
}
