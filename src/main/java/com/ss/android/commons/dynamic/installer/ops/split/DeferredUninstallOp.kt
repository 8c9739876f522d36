/*
 * Asks the Play split-install manager to uninstall the request's module at a later time and
 * reports the outcome through the base class's delivery path. The constructor stores a status
 * marked deferred and uninstall. execute records the event through the base class first, then
 * registers success and failure listeners. Each listener puts a result and a flag set into the
 * context before calling deliver.
 */
package com.ss.android.commons.dynamic.installer.ops.split

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.ss.android.commons.dynamic.installer.ops.split.base.AbstractOp
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.OpUtils
import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext
import com.ss.android.commons.dynamic.installer.result.InstallResult
import com.ss.android.commons.dynamic.installer.result.InstallStatus
import kotlin.coroutines.Continuation

class DeferredUninstallOp : AbstractOp() {

    /**
     * Each result the base class builders create carries this status.
     */
    init {
        setResult(
            InstallStatus().apply {
                deferred = true
                uninstall = true
            }
        )
    }

    override fun execute(context: RequestContext, continuation: Continuation<InstallResult>) {
        super.execute(context, continuation)
        SplitInstallManagerFactory.create(context.appContext)
            .deferredUninstall(listOf(context.module))
            .addOnSuccessListener {
                // makeFlags(makeFlags(2, 1), 16) gives 19. Bits 2 and 1 call onResult2 on the
                // request's completion listener and on the service, and bit 16 resumes the caller.
                // Bit 4 is not set, so resultHandler is not called.
                deliver(
                    context.putByClassName(buildSuccessResData(context))
                        .putByClassName(OpFlags(OpUtils.makeFlags(OpUtils.makeFlags(2, 1), 16))),
                    continuation
                )
            }.addOnFailureListener {
                // The error code comes from the SplitInstallException if the failure is one;
                // otherwise it is -10001.
                deliver(
                    context.putByClassName(buildFailResData(context, it))
                        .putByClassName(OpFlags(OpUtils.makeFlags(OpUtils.makeFlags(2, 1), 16))),
                    continuation
                )
            }
    }

}
