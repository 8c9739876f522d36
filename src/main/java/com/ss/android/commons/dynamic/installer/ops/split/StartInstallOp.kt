/*
 * Starts an immediate install of one module through the Play split-install manager and follows its
 * session until it ends. After the availability and installed checks, startInstall sends the
 * request; on acceptance it registers a progress listener under the returned session id and
 * delivers a first result carrying that id. The listener reports every state update, shows the
 * confirmation when needed unless the request is silent, and delivers a final success or failure
 * once the state is terminal. A rejected request with autoInstall set queues the module for a
 * later retry.
 */
package com.ss.android.commons.dynamic.installer.ops.split

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.ops.split.base.AbstractOp
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.OpUtils
import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext
import com.ss.android.commons.dynamic.installer.ops.utils.isTerminal
import com.ss.android.commons.dynamic.installer.ops.utils.statusCode
import com.ss.android.commons.dynamic.installer.result.InstallResult
import com.ss.android.commons.dynamic.installer.result.progress.StateListener
import com.ss.android.commons.dynamic.installer.retry.PendingModuleQueue
import kotlin.coroutines.Continuation

/**
 * Open so that subclasses can reuse the checks and the session tracking.
 */
internal open class StartInstallOp : AbstractOp() {

    override fun execute(context: RequestContext, continuation: Continuation<InstallResult>) {
        // check modules has install
        val module = context.module
        // Unavailable module: fails right away with OpFlags(0, true), the same flags used when
        // Play rejects the request.
        if (!DynamicModuleInstaller.isModuleAvailable(module)) {
            deliver(
                context.putByClassName(buildFailResData(context, Exception("Not Allow Install")))
                    .putByClassName(OpFlags(0, true)),
                continuation
            )
            return
        }
        // Already installed: succeeds without a Play call or a progress listener.
        if (DynamicModuleInstaller.isInstalled(module)) {
            deliver(
                context.putByClassName(buildSuccessResData(context))
                    .putByClassName(OpFlags(0, true)),
                continuation
            )
            return
        }
        // Base setup runs only when a real install request follows.
        super.execute(context, continuation)
        startInstall(context, continuation)
    }

    private fun startInstall(context: RequestContext, continuation: Continuation<InstallResult>) {
        // The listener is built before the request so that it can be registered as soon as the
        // session id arrives.
        val listener = createProgressListener(context, continuation)
        val module = context.module
        SplitInstallManagerFactory.create(context.appContext)
            .startInstall(SplitInstallRequest.newBuilder().addModule(module).build())
            .addOnSuccessListener(object : OnSuccessListener<Int> {
                /**
                 * Success callback for asynchronously delivered result values.
                 */
                override fun onSuccess(result: Int) {
                    // The session id returned by Play keys the listener, so later updates for this
                    // session reach it.
                    DynamicModuleInstaller.addProgressListener(result, listener)
                    // This first delivery only says the session started; the listener delivers
                    // again through the same continuation when the session ends, with flags built
                    // from 4 instead of 2.
                    deliver(
                        context.putByClassName(buildSuccessResData(context, result))
                            .putByClassName(OpFlags(
                                OpUtils.makeFlags(2, 1))),
                        continuation
                    )
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                /**
                 * Failure callback for asynchronously delivered errors.
                 * @param e The error, something that implements [Exception], but may also be
                 * another type of [Throwable].
                 */
                override fun onFailure(e: Exception) {
                    // Only requests with autoInstall set are queued;
                    // PendingModuleQueue.retryPending later reissues them as new requests marked
                    // as retries.
                    if (context.request.autoInstall) {
                        PendingModuleQueue.addModule(module)
                    }
                    deliver(
                        context.putByClassName(buildFailResData(context, e))
                            .putByClassName(OpFlags(0, true)),
                        continuation
                    )
                }
            })
    }

    /**
     * Each returned listener is tied to one request context and one continuation, and it holds the
     * module name of that context.
     */
    private fun createProgressListener(context: RequestContext, continuation: Continuation<InstallResult>): StateListener {
        val listener = object : StateListener {
            override val module = context.module
            override fun onStateUpdate(state: SplitInstallSessionState) {
                if (state != null) {
                    // Every update is reported with flags built from 8, whether or not it is
                    // terminal.
                    reportSessionState(
                        context.putByClassName(OpFlags(OpUtils.makeFlags(8, 1))),
                        state
                    )
                    // dispatch other result if there is no silent
                    if (!context.getBooleanParam("silent")) {
                        // ProgressDispatcher acts only on the state that requires user
                        // confirmation; other states pass through it unchanged.
                        ProgressDispatcher.dispatch(context, state)
                    }
                    // Non-terminal states stop after reporting; only a terminal state delivers the
                    // final result.
                    if (state.isTerminal) {
                        // A status code of 1 counts as success and delivers the session id and
                        // status; any other terminal code is a failure.
                        if (1 == state.statusCode) {
                            deliver(
                                context.putByClassName(buildSuccessResData(context, state.sessionId(), state.status()))
                                    .putByClassName(
                                        OpFlags(
                                            OpUtils.makeFlags(
                                                OpUtils.makeFlags(4, 1),
                                                16
                                            )
                                        )
                                    ),
                                continuation
                            )
                        } else {
                            // The failure carries the Play error code and the last status, both in
                            // the message and as separate values.
                            deliver(
                                context.putByClassName(buildFailResData(context, Exception("Install Failed: ${state.errorCode()}, current status: ${state.status()}"),
                                    state.errorCode(), state.status()))
                                    .putByClassName(
                                        OpFlags(OpUtils.makeFlags(
                                            OpUtils.makeFlags(4, 1),
                                            16))
                                    ),
                                continuation)
                        }
                    }
                }

            }
        }
        return listener
    }

}
