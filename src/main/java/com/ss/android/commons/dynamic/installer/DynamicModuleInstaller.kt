/*
 * A process-wide holder for Play Core's SplitInstallManager and the app-supplied InstallService.
 * Calling the manager-backed members before init throws, because the lateinit fields are unset
 * until then. One lazily built ProgressTracker is registered as the manager's listener, so session
 * updates reach the StateListeners added by session id. Install calls build an InstallRequest for
 * a module and execute it, while installWithParams hands pending modules to PendingModuleQueue for
 * another attempt.
 */
package com.ss.android.commons.dynamic.installer

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.ss.android.commons.dynamic.installer.requests.InstallRequest
import com.ss.android.commons.dynamic.installer.result.progress.ProgressTracker
import com.ss.android.commons.dynamic.installer.result.progress.StateListener
import com.ss.android.commons.dynamic.installer.retry.PendingModuleQueue

/**
 * Holding a Context in an object is flagged as a leak. init stores only the application context,
 * which lives as long as the process.
 */
@SuppressLint("StaticFieldLeak")
object DynamicModuleInstaller {
    internal lateinit var appContext: Context
    internal var fallbackContext: Context? = null
    internal lateinit var service: InstallService

    internal var enabled = true
    private var overrideEnabled = false

    internal lateinit var splitInstallManager: SplitInstallManager
    private val resultDispatcher by lazy {
        ProgressTracker()
    }

    @JvmStatic
    fun init(appContext: Context, enabled: Boolean, service: InstallService) {
        this.appContext = appContext.applicationContext
        fallbackContext = this.appContext
        this.enabled = enabled
        this.service = service

        splitInstallManager = SplitInstallManagerFactory.create(this.appContext)
        splitInstallManager.registerListener(resultDispatcher)
    }

    /**
     * whether the feature should be enabled
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled || overrideEnabled
    }

    /**
     * whether the dynamic module is available after enabled the feature
     */
    @JvmStatic
    fun isModuleAvailable(module: String?) = isEnabled() && !module.isNullOrEmpty()

    /**
     * check existing installed modules
     */
    @JvmStatic
    fun getInstalledModules(): Set<String> = splitInstallManager.installedModules

    /**
     * be true if [_module] has been installed completely
     * still need to check if [_module] is available
     */
    @JvmStatic
    fun isInstalled(_module: String) = _module in getInstalledModules()

    /**
     * install all pending modules
     */
    @JvmStatic
    fun installWithParams(params: Map<String, Any>? = null) {
        // params may be null, as it is when installWithNoParams calls this.
        PendingModuleQueue.retryPending(params)
    }

    @JvmStatic
    fun installWithNoParams() {
        installWithParams()
    }

    fun addProgressListener(sessionId: Int, listener: StateListener) {
        resultDispatcher.addListener(sessionId, listener)
    }

    /**
     * get the status of an install request
     */
    fun getModuleStatus(module: String): Int? {
        // Returns the session id the tracker associates with the module, not a state code, and may
        // be null.
        return resultDispatcher.findSessionIdByModule(module)
    }

    @JvmStatic
    fun createInstallRequest(_module: String): InstallRequest {
        return InstallRequest().initModule(_module)
    }

    @JvmStatic
    fun createDeferredInstallRequest(_module: String): InstallRequest {
        return InstallRequest().initDeferredModule(_module)
    }

    @JvmStatic
    fun installModule(_module: String) {
        createDeferredInstallRequest(_module).execute()
    }
}
