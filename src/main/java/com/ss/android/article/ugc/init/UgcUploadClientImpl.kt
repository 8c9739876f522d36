/*
 * Forwards upload requests to an UploadManager that UgcServiceConnection publishes through
 * LiveData once the upload service is connected. Each public operation uses the current manager
 * directly when one is available; otherwise it binds the context and queues an UploadAction. The
 * init block replays the queue when a manager arrives. fetchTasks turns this into a suspending
 * call by parking a CompletableDeferred in the queue. The queue is shared, so every change to it
 * is made under its own monitor.
 */
package com.ss.android.article.ugc.init

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.article.ugc.upload.UploadManager
import com.ss.android.article.ugc.upload.event.UgcPostEventReporter
import com.ss.android.article.ugc.upload.service.UgcUploadService
import com.ss.android.article.ugc.upload.service.UploadServiceApi
import com.ss.android.utils.CrashReporter
import kotlinx.coroutines.CompletableDeferred

object UgcUploadClientImpl : UploadServiceApi {
    // Actions queued while the upload service is not yet connected
    private val pendingActions = mutableListOf<UploadAction>()

    /**
     * Registered once, on first access to the object. On each non-null manager emission, queued
     * actions are replayed in insertion order, and any that fail with RemoteException go back into
     * the queue for the next emission.
     */
    init {
        UgcServiceConnection.uploadManagerLiveData.observeForever { manager ->
            if (manager != null && pendingActions.isNotEmpty()) {
                synchronized(pendingActions) {
                    // The queue is copied and cleared before replay, so actions re-added on
                    // failure are not retried again in the same pass.
                    val list = arrayListOf<UploadAction>()
                    list.addAll(pendingActions)
                    pendingActions.clear()
                    list.forEach { action ->
                        if (!executeAction(manager, action)) {
                            pendingActions.add(action)
                        }
                    }
                }
            }
        }
    }

    /**
     * The service is started as well as bound, which keeps it running apart from any binding. The
     * task runs at once if a manager is connected; otherwise it is queued.
     */
    override fun startTask(context: Context, task: UgcUploadTask) {
        UgcPostEventReporter.reportPostRecord(task)
        UgcManager.getInstance().ugcEditorConfig.log(Log.INFO, "ugc_upload_client", "startTask_${task.id}: $task")
        bindContext(context)
        startService(context)
        val uploadManager = UgcServiceConnection.uploadManagerLiveData.value
        if (uploadManager != null) {
            uploadManager.startTask(task)
        } else {
            enqueue(UploadAction(UploadAction.TYPE_START_TASK, task))
        }
    }

    /**
     * Unlike startTask, this neither reports nor starts the service. It only binds when no manager
     * is connected yet.
     */
    override fun cancelTask(context: Context, id: Long, cancel: Boolean) {
        val uploadManager = UgcServiceConnection.uploadManagerLiveData.value
        if (uploadManager != null) {
            uploadManager.cancelTask(id, cancel)
        } else {
            bindContext(context)
            enqueue(UploadAction(UploadAction.TYPE_CANCEL_TASK, Pair(id, cancel)))
        }
    }

    /**
     * Suspends until the deferred is completed. When not connected, the caller waits until a
     * manager is emitted and the queued action runs. If that replay hits RemoteException, the
     * action is requeued and the caller keeps waiting.
     */
    override suspend fun fetchTasks(context: Context): List<UgcUploadTask> {
        val deferred = CompletableDeferred<List<UgcUploadTask>>()
        UgcManager.getInstance().ugcEditorConfig.log(Log.INFO, "ugc_upload_client", "getAllTasks")
        val uploadManager = UgcServiceConnection.uploadManagerLiveData.value
        if (uploadManager != null) {
            deferred.complete(uploadManager.getTasks())
        } else {
            bindContext(context)
            enqueue(UploadAction(UploadAction.TYPE_ALL_TASKS, deferred))
        }
        return deferred.await()
    }

    override fun registerCallback(context: Context, callback: UploadCallback) {
        startService(context)
        bindContext(context)
        val uploadManager = UgcServiceConnection.uploadManagerLiveData.value
        if (uploadManager != null) {
            uploadManager.registerCallback(callback)
        } else {
            enqueue(UploadAction(UploadAction.TYPE_REGISTER_CALLBACK, callback))
        }
    }

    /**
     * Without a connection, any queued registration of this callback is dropped.
     */
    override fun unregisterCallback(callback: UploadCallback) {
        val uploadManager = UgcServiceConnection.uploadManagerLiveData.value
        if (uploadManager != null) {
            uploadManager.unregisterCallback(callback)
        } else {
            synchronized(pendingActions) {
                pendingActions.removeAll { it.type == UploadAction.TYPE_REGISTER_CALLBACK && it.obj === callback }
            }
        }
    }

    override fun updateConfig(context: Context, configJson: String) {
        context.startService(UgcUploadService.buildUpdateConfigIntent(context, configJson))
    }

    /**
     * Any exception from starting the service is swallowed here. The private startService used by
     * startTask and registerCallback does not catch anything.
     */
    override fun init(context: Context) {
        try {
            context.startService(Intent(context, UgcUploadService::class.java))
        } catch (e: Exception) {
        }
    }

    private fun enqueue(action: UploadAction) {
        synchronized(pendingActions) {
            pendingActions.add(action)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun executeAction(uploadManager: UploadManager, action: UploadAction): Boolean {
        try {
            when (action.type) {
                UploadAction.TYPE_REGISTER_CALLBACK -> uploadManager.registerCallback(action.obj as UploadCallback)
                UploadAction.TYPE_UNREGISTER_CALLBACK -> uploadManager.unregisterCallback(action.obj as UploadCallback)
                UploadAction.TYPE_START_TASK -> uploadManager.startTask(action.obj as UgcUploadTask)
                UploadAction.TYPE_CANCEL_TASK -> {
                    val pair = action.obj as Pair<*, *>
                    uploadManager.cancelTask(pair.first as Long, pair.second as Boolean)
                }
                UploadAction.TYPE_PAUSE -> uploadManager.setPaused(action.obj as Boolean)
                // If obj is not a CompletableDeferred, the fetched list is discarded and the
                // action still counts as done.
                UploadAction.TYPE_ALL_TASKS -> {
                    val tasks = uploadManager.getTasks()
                    (action.obj as? CompletableDeferred<List<UgcUploadTask>>)?.complete(tasks)
                }
                else -> throw RuntimeException("Unsupported action: ${action.type}")
            }
        } catch (re: RemoteException) {
            CrashReporter.logException(re)
            return false
        }
        return true
    }

    /**
     * Up to two connections are bound. One is tied to the lifecycle of a LifecycleOwner context
     * that is not yet destroyed; the other is on the application context. Returns true on every
     * path.
     */
    private fun bindContext(context: Context): Boolean {
        if (context is LifecycleOwner) {
            val lifecycle = context.lifecycle
            if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                UgcServiceConnection.getOrCreate(context).bind(lifecycle)
            }
        }
        // Passing a null lifecycle here gives a binding that is not tied to any screen's
        // lifecycle.
        context.applicationContext?.let { appContext ->
            UgcServiceConnection.getOrCreate(appContext).bind(null)
        }
        return true
    }

    private fun startService(context: Context) {
        context.startService(Intent(context, UgcUploadService::class.java))
    }
}
