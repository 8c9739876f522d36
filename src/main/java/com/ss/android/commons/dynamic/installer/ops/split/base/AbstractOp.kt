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

/**
 * Subclasses must end every path in deliver; otherwise the suspended caller never resumes.
 */
abstract class AbstractOp : OpHandler {

    /**
     * Copied into every progress, success and failure object this op builds.
     */
    private var result: InstallStatus? = null

    fun setResult(status: InstallStatus?) {
        result = status
    }

    override fun execute(_dfContext: RequestContext, continuation: Continuation<InstallResult>) {
        DynamicModuleInstaller.service.recordInstallEvent(toString(), "Handle In ${Thread.currentThread()}")
    }

    // The stored flags decide which listeners receive the stored result and whether the caller is resumed.
    protected open fun deliver(_dfContext: RequestContext, continuation: Continuation<InstallResult>) {
        val result = _dfContext.getParam(InstallResult::class.java.name) as? InstallResult
        if (result != null) {
            val flags = _dfContext.getParam(OpFlags::class.java.name) as? OpFlags
            if (flags != null) {
                if (flags.hasFlag(2)) {
                    _dfContext.request.completionListener?.onResult2(result)
                }
                if (flags.hasFlag(2) && flags.hasFlag(1)) {
                    _dfContext.service.onResult2(result)
                }
                if (flags.hasFlag(4)) {
                    _dfContext.request.resultHandler?.onResult(result)
                }
                if (flags.hasFlag(4) && flags.hasFlag(1)) {
                    _dfContext.service.onResult(result)
                }
                if (flags.hasFlag(16)) {
                    continuation.resumeWith(Result.success(result))
                }
                return
            }
        }
        continuation.resumeWith(Result.failure(Exception()))
    }

    /**
     * status and final status both take the raw session status. With no flags in the context,
     * nothing is reported.
     */
    protected open fun reportSessionState(_dfContext: RequestContext, _state: SplitInstallSessionState) {
        val progress = InstallProgress(_dfContext.module, result)
            .apply {
                errorCode = _state.errorCode()
                sessionId = _state.sessionId()
                status = _state.status()
                finalStatus = _state.status()
                bytesDownloaded = _state.bytesDownloaded()
                totalBytes = _state.totalBytesToDownload()
                extraInfo = _dfContext.extras
            }
        val flags = _dfContext.getParam(OpFlags::class.java.name) as? OpFlags ?: return
        if (flags.hasFlag(8)) {
            _dfContext.request.resultHandler?.onProgress(progress)
        }
        if (flags.hasFlag(8) && flags.hasFlag(1)) {
            _dfContext.service.onProgress(progress)
        }
    }

    /**
     * The error code is errCode if given, else the SplitInstallException code, else -10001. A
     * final status of -1 is the default.
     */
    protected open fun buildFailResData(
        _dfContext: RequestContext,
        e: Exception? = null,
        errCode: Int? = null,
        statusCode: Int = -1
    ): InstallResult {
        return InstallResult.create(_dfContext.module, result).apply {
            exception = e
            extraInfo = _dfContext.extras
            errorCode = errCode
                    ?: ((e as? SplitInstallException)?.errorCode ?: -10001)
            finalStatus = statusCode
        }
    }

    /**
     * Session 0 and final status -1 are the defaults when the caller has no session.
     */
    protected open fun buildSuccessResData(
        _dfContext: RequestContext,
        session: Int = 0,
        statusCode: Int = -1
    ): InstallResult {
        return InstallResult.createSuccess(_dfContext.module, result).apply {
            sessionId = session
            extraInfo = _dfContext.extras
            finalStatus = statusCode
        }
    }
}
