/*
 * Holds mutable deferred, uninstall and cancel flags, all false by default, which toString renders
 * as key:value; pairs.
 */
package com.ss.android.commons.dynamic.installer.result

open class InstallStatus {

    var deferred: Boolean = false
    var uninstall: Boolean = false
    var cancel: Boolean = false
    override fun toString(): String {
        return "isDeferred:$deferred;" +
                "isUninstall:$uninstall;" +
                "isCancel:$cancel;"
    }

}
