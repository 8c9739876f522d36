/*
 * An InstallResult that adds download byte counts and an Int status, appending them to the
 * inherited toString text.
 */
package com.ss.android.commons.dynamic.installer.result

class InstallProgress(module: String, status: InstallStatus?) : InstallResult(module, status) {

    /**
     * This is separate from the constructor's InstallStatus argument, which only seeds the
     * inherited flags.
     */
    var status: Int? = null
    var bytesDownloaded: Long = 0
    var totalBytes: Long = 0

    override fun toString(): String {
        return super.toString() +
                "status:$status;" +
                "bytesDownloaded:$bytesDownloaded;" +
                "totalBytesToDownload:$totalBytes;"
    }

}
