/*
 * A listener that receives a finished InstallResult through onResult2.
 */
package com.ss.android.commons.dynamic.installer.result

interface ResultListener {
    fun onResult2(result: InstallResult)
}
