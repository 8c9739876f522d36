/*
 * Describes the outcome of a module install, built on top of the InstallStatus flags. The
 * constructor copies deferred and uninstall from an optional status. The two companion factories
 * differ only in whether success is set.
 */
package com.ss.android.commons.dynamic.installer.result

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus

open class InstallResult(
        val module: String,
        status: InstallStatus?
) : InstallStatus() {

    companion object {

        /**
         * Create a succeed install result.
         */
        fun createSuccess(module: String, status: InstallStatus?): InstallResult {
            return InstallResult(module, status).apply {
                success = true
            }
        }

        /**
         * Create a default failed install result.
         */
        fun create(module: String, status: InstallStatus?): InstallResult {
            // Every field keeps its default, so the result reads as failed, with errorCode -10001
            // and finalStatus -1.
            return InstallResult(module, status)
        }
    }

    var sessionId = SplitInstallSessionStatus.UNKNOWN

    var success = false

    var exception: Exception? = null
    var extraInfo: Map<String, Any>? = null

    var errorCode: Int = -10001
    var finalStatus: Int = -1

    /**
     * The cancel flag is not copied. A null status leaves all three flags false.
     */
    init {
        if (status != null) {
            this.deferred = status.deferred
            this.uninstall = status.uninstall
        }
    }

    /**
     * Starts with the flag text from InstallStatus, then appends these fields as key:value; pairs.
     */
    override fun toString(): String {
        return super.toString() +
                "module:$module;" +
                "sessionId:$sessionId;" +
                "isSuccess:$success;" +
                "exception:$exception;" +
                "extraInfo:$extraInfo;" +
                "errorCode:$errorCode;" +
                "finalStatus${finalStatus};"
    }

}
