/*
 * A callback with a single onFinished signal that carries no arguments or result.
 */
package com.ss.android.commons.dynamic.installer.result

interface InstallCallback {
    fun onFinished()
}
