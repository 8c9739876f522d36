/*
 * Runs one module's setup by passing control straight to the adapter's init method.
 */
package com.ss.android.application.app.opinions.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

class ModuleInitializer {
    fun initModule(iModuleInitAdapter: IModuleInitAdapter) {
        iModuleInitAdapter.init()
    }
}
