/*
 * Holds one module install request: the module name, the install type, several flags and a
 * concurrent map of inner parameters. initModule or initDeferredModule sets the lateinit module,
 * and reading it before either runs throws. execute hands the whole request to
 * DynamicRequestExecutor.
 */
package com.ss.android.commons.dynamic.installer.requests

import android.app.Activity
import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import com.ss.android.commons.dynamic.installer.execute.DynamicRequestExecutor
import com.ss.android.commons.dynamic.installer.result.InstallCallback
import com.ss.android.commons.dynamic.installer.result.ResultHandler
import com.ss.android.commons.dynamic.installer.result.ResultListener
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

open class InstallRequest {

    /**
     * Pure params from outside.
     */
    lateinit var module: String

    /**
     * This stays 0 until an init method runs. initDeferredModule sets it to 1 and initModule sets
     * it to 2.
     */
    var installType: Int = 0
        private set

    var extras: Map<String, Any>? = null
    /**
     * The map is created on first access. ConcurrentHashMap rejects null keys and null values,
     * which matches the non-null types. RequestContext.params refers to this same map.
     */
    internal val innerInfos: MutableMap<String, Any> by lazy { ConcurrentHashMap<String, Any>() }

    var resultHandler: ResultHandler? = null
        private set

    var completionListener: ResultListener? = null
        private set

    var cancelCallback: InstallCallback? = null
        private set

    /**
     * This is evaluated when the request is constructed, so DynamicModuleInstaller.service must
     * already be usable at that point.
     */
    var executor = DynamicModuleInstaller.service.getExecutor()
        private set

    var deferred = false
        private set

    var autoInstall = false
        private set

    var activityRef: WeakReference<Activity>? = null
        private set

    var status: Int = 0
        private set

    fun putExtra(key: String, value: Any): InstallRequest {
        innerInfos[key] = value
        return this
    }

    /**
     * Unlike initModule, this also sets deferred and autoInstall to true. initModule never resets
     * these flags.
     */
    internal open fun initDeferredModule(_module: String): InstallRequest = apply {
        // deferred install type
        installType = 1
        this.module = _module
        this.deferred = true
        this.autoInstall = true
    }

    internal open fun initModule(_module: String): InstallRequest = apply {
        // instant install type
        installType = 2
        this.module = _module
    }

    fun execute() {
        DynamicRequestExecutor.execute(this)
    }
}
