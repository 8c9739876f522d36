/*
 * Receives the final result of an install and its progress updates.
 */
package com.ss.android.commons.dynamic.installer.result

/**
 * Result handler
 */
interface ResultHandler {
    fun onResult(result: InstallResult)
    fun onProgress(progress: InstallProgress)
}
