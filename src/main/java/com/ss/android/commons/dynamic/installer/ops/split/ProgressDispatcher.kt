/*
 * Reacts to split-install session updates that need the user to confirm the download. For that
 * status it notifies the request's cancel callback, then shows the confirmation from the request's
 * activity if one is still held, or else starts the state's resolution intent from the application
 * context. Every other status is ignored.
 */
package com.ss.android.commons.dynamic.installer.ops.split

import android.content.IntentSender
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.ops.utils.context.RequestContext

internal object ProgressDispatcher {
    /**
     * Only entry point; StartInstallOp calls it for each session update unless the request is
     * marked silent.
     */
    @JvmStatic fun dispatch(context: RequestContext, state: SplitInstallSessionState) {
        showConfirmation(context, state)
    }

    /**
     * 请求用户确认安装：优先使用请求中的 Activity，否则通过应用 Context 启动确认界面
     */
    private fun showConfirmation(context: RequestContext, state: SplitInstallSessionState) {
        // Only the state requiring user confirmation triggers a confirmation; all other states do
        // nothing.
        if (state.status() == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
            // The cancel callback is told the request finished before the confirmation is shown.
            context.request.cancelCallback?.onFinished()
            try {
                val activity = context.request.activityRef?.get()
                activity?.let {
                    // The request's status value is used as the request code for the confirmation
                    // result.
                    DynamicModuleInstaller.splitInstallManager.startConfirmationDialogForResult(state, it, context.request.status)
                    DynamicModuleInstaller.service.recordInstallEvent("tryShowPermissionDialog", "use Activity $it start result ${context.request.status}")
                }
                if (activity != null) {
                    return
                }
                // Used only when no activity is available; the resolution intent is started from
                // the application context, so no result returns to an activity.
                DynamicModuleInstaller.appContext.startIntentSender(state.resolutionIntent()!!.intentSender, null, 0, 0, 0)
            } catch (e: IntentSender.SendIntentException) {
                // A failed launch is only recorded; the install session is left as it is.
                DynamicModuleInstaller.service.recordInstallEvent("DFProgressDispatcher", "REQUIRES_USER_CONFIRMATION $e")
            }

        }
    }

}
