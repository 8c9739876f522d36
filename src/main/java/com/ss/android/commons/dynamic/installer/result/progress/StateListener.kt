/*
 * A SplitInstallStateUpdatedListener that carries a module name, which is empty unless an
 * implementer overrides it.
 */
package com.ss.android.commons.dynamic.installer.result.progress

import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener

interface StateListener : SplitInstallStateUpdatedListener {

    val module: String
        get() = ""

}
