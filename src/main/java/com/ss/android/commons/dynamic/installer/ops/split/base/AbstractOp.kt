/*
 * Base for install steps that finish through a request context. A status set through setResult is
 * copied into every progress and result these methods build. Subclasses put an InstallResult and
 * an OpFlags into the context, then call deliver. deliver reads both back and sends the result to
 * listeners according to the flag bits. reportSessionState turns a session update into progress
 * for the listeners that bit 8 selects.
 */
package com.ss.android.commons.dynamic.installer.ops.split.base

import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext
import com.ss.android.commons.dynamic.installer.result.InstallProgress
import com.ss.android.commons.dynamic.installer.result.InstallResult
import com.ss.android.commons.dynamic.installer.result.InstallStatus
import kotlin.coroutines.Continuation

abstract class AbstractOp : OpHandler {

    /**
     * Null until setResult is called, and passed as is to the InstallProgress and InstallResult
     * factories.
     */
    private var result: InstallStatus? = null

    fun setResult(status: InstallStatus?) {
        result = status
    }

    /**
     * Subclasses call this first so that each run is recorded with the thread that handles it.
     */
    override fun execute(context: RequestContext, continuation: Continuation<InstallResult>) {
        DynamicModuleInstaller.service.recordInstallEvent(toString(), "Handle In ${Thread.currentThread()}")
    }

    // The stored flags decide which listeners receive the stored result and whether the caller is resumed.
    protected open fun deliver(context: RequestContext, continuation: Continuation<InstallResult>) {
        // Both lookups use the fully qualified class name as the key, and a value of any other
        // type counts as missing.
        val result = context.getParam(InstallResult::class.java.name) as? InstallResult
        if (result != null) {
            val flags = context.getParam(OpFlags::class.java.name) as? OpFlags
            if (flags != null) {
                if (flags.hasFlag(2)) {
                    context.request.completionListener?.onResult2(result)
                }
                // Bit 2 on its own reaches only the request's listener. The service also needs bit
                // 1; with flags 3, for example, both are called.
                if (flags.hasFlag(2) && flags.hasFlag(1)) {
                    context.service.onResult2(result)
                }
                if (flags.hasFlag(4)) {
                    context.request.resultHandler?.onResult(result)
                }
                if (flags.hasFlag(4) && flags.hasFlag(1)) {
                    context.service.onResult(result)
                }
                // With no bit 16, deliver returns without resuming the continuation.
                if (flags.hasFlag(16)) {
                    continuation.resumeWith(Result.success(result))
                }
                return
            }
        }
        // This is reached only when the result or the flags are missing. The caller then resumes
        // with a bare Exception.
        continuation.resumeWith(Result.failure(Exception()))
    }

    protected open fun reportSessionState(context: RequestContext, state: SplitInstallSessionState) {
        // status and finalStatus both take the session's current status.
        val progress = InstallProgress(context.module, result)
            .apply {
                errorCode = state.errorCode()
                sessionId = state.sessionId()
                status = state.status()
                finalStatus = state.status()
                bytesDownloaded = state.bytesDownloaded()
                totalBytes = state.totalBytesToDownload()
                extraInfo = context.extras
            }
        // With no flags in the context, the progress is built but not reported.
        val flags = context.getParam(OpFlags::class.java.name) as? OpFlags ?: return
        if (flags.hasFlag(8)) {
            context.request.resultHandler?.onProgress(progress)
        }
        if (flags.hasFlag(8) && flags.hasFlag(1)) {
            context.service.onProgress(progress)
        }
    }

    protected open fun buildFailResData(
        context: RequestContext,
        e: Exception? = null,
        errCode: Int? = null,
        statusCode: Int = -1
    ): InstallResult {
        return InstallResult.create(context.module, result).apply {
            exception = e
            extraInfo = context.extras
            errorCode = errCode
                    ?: ((e as? SplitInstallException)?.errorCode ?: -10001)
            finalStatus = statusCode
        }
    }

    protected open fun buildSuccessResData(
        context: RequestContext,
        session: Int = 0,
        statusCode: Int = -1
    ): InstallResult {
        return InstallResult.createSuccess(context.module, result).apply {
            sessionId = session
            extraInfo = context.extras
            finalStatus = statusCode
        }
    }
}
