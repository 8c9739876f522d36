package com.ss.android.commons.dynamic.installer.retry

import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller
import java.util.concurrent.CopyOnWriteArraySet

internal object PendingModuleQueue {
    // modules whose automatic install failed and that are installed again on the next retry
    private val modules = CopyOnWriteArraySet<String>()

    fun addModule(module: String) {
        modules.add(module)
    }

    fun retryPending(params: Map<String, Any>?) {
        // An empty queue posts no task, so an idle retry call costs nothing.
        if (modules.isEmpty()) {
            return
        }
        if (!DynamicModuleInstaller.isEnabled()) {
            return
        }
        // The retry runs on the service executor, not on the caller's thread.
        DynamicModuleInstaller.service.getExecutor().execute(RetryRunnable(params))
    }

    private class RetryRunnable(private val params: Map<String, Any>?) : Runnable {
        override fun run() {
            // Modules installed since they failed are dropped without a new request, and the taken
            // modules leave the set whether or not their retries succeed.
            val snapshot: List<String> = modules.toList()
            modules.removeAll(snapshot)
            val candidates: List<String> = snapshot.filter { module -> !DynamicModuleInstaller.isInstalled(module) }
            for (module in candidates) {
                val request = DynamicModuleInstaller.createInstallRequest(module)
                    .putExtra("INNER_EXTRA_KEY_IS_RETRY", true)
                request.extras = params
                request.execute()
            }
        }
    }
}
