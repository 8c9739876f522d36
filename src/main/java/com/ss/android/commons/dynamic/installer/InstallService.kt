/*
 * Contract the app passes to DynamicModuleInstaller.init: it listens for and handles results,
 * supplies an Executor, and records install events by name and value.
 */
package com.ss.android.commons.dynamic.installer

import com.ss.android.commons.dynamic.installer.result.ResultHandler
import com.ss.android.commons.dynamic.installer.result.ResultListener
import java.util.concurrent.Executor

interface InstallService : ResultListener, ResultHandler {
    fun getExecutor(): Executor

    fun recordInstallEvent(eventName: String, eventValue: String)
}
