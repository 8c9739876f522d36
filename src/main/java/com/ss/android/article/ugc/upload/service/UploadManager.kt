/*
 * Keeps the task list in memory, seeded from the store, and a single-thread worker that runs each
 * task's steps. Uploaders report back through the UploadInterceptor methods onStatusChanged and
 * onUploaded. Every status change goes through changed, which writes the store and posts the
 * notification and callbacks to the main thread. The uploaders map links a task id to its running
 * uploader so cancelTask can stop it.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Service
import android.os.Handler
import android.os.Looper
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.article.ugc.upload.cache.UploadCacheHelper
import com.ss.android.article.ugc.upload.event.UgcPostEventReporter
import com.ss.android.article.ugc.upload.notification.UploadNotificationManager
import com.ss.android.article.ugc.upload.uploader.BaseUploader
import com.ss.android.article.ugc.upload.uploader.UploadInterceptor
import com.ss.android.article.ugc.upload.uploader.image.ImageUploader
import com.ss.android.article.ugc.upload.uploader.video.VideoUploader
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.utils.getThrowableErrorCode
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The upload service's side of [com.ss.android.article.ugc.upload.UploadManager]: runs each task
 * through its interceptor, uploader and publisher, one task at a time, keeping the task store, the
 * notifications and the callbacks up to date. [asyncStart] resumes the unfinished stored tasks.
 */
class UploadManager(
    private val service: Service,
    private val store: UploadCacheHelper,
    private val notifications: UploadNotificationManager,
    asyncStart: Boolean
) : com.ss.android.article.ugc.upload.UploadManager.Stub(), UploadInterceptor {
    /**
     * A copy-on-write list lets the Binder threads and the worker iterate while others add or
     * remove tasks.
     */
    private val tasks = CopyOnWriteArrayList(store.loadTasks())
    private val callbacks = CopyOnWriteArrayList<UploadCallback>()
    /**
     * This is a plain HashMap, so every access below goes through synchronized(uploaders).
     */
    private val uploaders = HashMap<Long, BaseUploader>()
    /**
     * With one thread, run and publish jobs execute one at a time in the order they were
     * submitted.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    @Volatile
    private var paused = false

    init {
        // Tasks left UPLOADING or PUBLISHING by an earlier process are restarted too; startTask
        // finds them already listed and resets them to WAITING.
        if (asyncStart) tasks.filter { it.status in ACTIVE }.forEach { startTask(it) }
    }

    override fun registerCallback(callback: UploadCallback) {
        callbacks.addIfAbsent(callback)
    }

    override fun unregisterCallback(callback: UploadCallback) {
        callbacks.remove(callback)
    }

    override fun getTasks(): List<UgcUploadTask> = tasks.toList()

    override fun setPaused(paused: Boolean) {
        this.paused = paused
        // run returns early while paused, so the tasks skipped then are queued again here; only
        // WAITING ones qualify.
        if (!paused) tasks.filter { it.status == UgcUploadStatus.WAITING }.forEach { t -> worker.execute { run(t) } }
    }

    override fun startTask(task: UgcUploadTask) {
        val known = tasks.find { it.id == task.id }
        // A task whose id is already listed reuses the stored object and ignores the one passed
        // in; a new task goes to the front.
        val current = known ?: task.also { tasks.add(0, it) }
        current.status = UgcUploadStatus.WAITING
        changed(current)
        worker.execute { run(current) }
    }

    override fun cancelTask(taskId: Long, delete: Boolean) {
        val task = tasks.find { it.id == taskId } ?: return
        // The entry is removed under the lock and cancel runs outside it; a task with no running
        // uploader just changes status.
        synchronized(uploaders) { uploaders.remove(taskId) }?.cancel()
        // A stopped task stays listed and is saved by changed. A deleted one leaves the list and
        // the store, and changed then skips the store.
        task.status = if (delete) UgcUploadStatus.DELETED else UgcUploadStatus.STOPPED
        if (delete) {
            tasks.remove(task)
            store.deleteTask(task)
            UgcPostEventReporter.reportPostResult(task)
        }
        changed(task)
    }

    private fun run(task: UgcUploadTask) {
        // The same task can be queued twice, for example by setPaused and startTask. The second
        // run sees UPLOADING and returns, as does a run for a task cancelled or queued while
        // paused.
        if (task.status != UgcUploadStatus.WAITING || paused) return
        try {
            // The interceptor is looked up by the upload info's runtime class; if none is
            // registered, the step is skipped.
            UgcPublishTypeAdapter.inst.uploadInterceptors[task.uploadInfo::class]?.doBeforeUpload(this, task)
            task.status = UgcUploadStatus.UPLOADING
            changed(task)
            // Image upload info gets an ImageUploader; any other kind gets a VideoUploader.
            val uploader = if (task.uploadInfo is UgcImageUploadInfo) ImageUploader(this, task) else VideoUploader(this, task)
            synchronized(uploaders) { uploaders[task.id] = uploader }
            uploader.start(service)
        } catch (e: Throwable) {
            // Any throwable, including one from the interceptor or the uploader's start, fails the
            // task at the client stage.
            fail(task, UgcUploadTask.STAGE_CLIENT, e)
        }
    }

    override fun onStatusChanged(task: UgcUploadTask, error: Throwable?) {
        // Only a failure clears the uploader entry and reports the result; other statuses are just
        // stored and announced.
        if (task.status == UgcUploadStatus.FAILED) {
            synchronized(uploaders) { uploaders.remove(task.id) }
            UgcPostEventReporter.reportPostResult(task)
        }
        changed(task)
    }

    /** The files are up: the task's publisher sends the post. */
    override fun onUploaded(task: UgcUploadTask) {
        // Publishing runs on the worker, so it waits behind any run already queued.
        worker.execute {
            try {
                val resp = UgcPublishTypeAdapter.inst.uploaders[task.publishInfo::class]?.publish(task)
                task.publishResp = resp
                // With no publisher for the publish info's class, resp is null and the error ends
                // in "no_publisher" after the prefix.
                if (resp != null && resp.isSuccess()) {
                    task.status = UgcUploadStatus.FINISHED
                } else {
                    task.setError(UgcUploadTask.STAGE_PUBLISH, UgcUploadTask.PUBLISH_ERROR_PREFIX + (resp?.getErrorDescription() ?: "no_publisher"), null)
                    task.status = UgcUploadStatus.FAILED
                }
            } catch (e: Throwable) {
                fail(task, UgcUploadTask.STAGE_PUBLISH, e)
                // fail has already reported the task and announced the change, so the after-upload
                // steps are skipped.
                return@execute
            }
            synchronized(uploaders) { uploaders.remove(task.id) }
            UgcPublishTypeAdapter.inst.uploadInterceptors[task.uploadInfo::class]?.doAfterUpload(this, task)
            UgcPostEventReporter.reportPostResult(task)
            changed(task)
        }
    }

    private fun fail(task: UgcUploadTask, stage: String, e: Throwable) {
        // The error code joins the stage and the throwable's code with an underscore.
        task.setError(stage, stage + "_" + e.getThrowableErrorCode(), e.message)
        task.status = UgcUploadStatus.FAILED
        UgcPostEventReporter.reportPostResult(task)
        changed(task)
    }

    /** Stores the task (a finished one leaves the store), then tells the notification and the callbacks on the main thread. */
    private fun changed(task: UgcUploadTask) {
        // FINISHED tasks leave the store and DELETED ones were already removed by cancelTask;
        // every other status is saved.
        if (task.status == UgcUploadStatus.FINISHED) store.deleteTask(task)
        else if (task.status != UgcUploadStatus.DELETED) store.saveTask(task)
        // Delivery is posted, so listeners see the task object as it is when the post runs, which
        // may be a later state.
        main.post {
            notifications.onTaskChanged(task)
            callbacks.forEach { it.onUploaded(task) }
        }
    }

    companion object {
        /**
         * STOPPED, FAILED, FINISHED and DELETED are absent, so such tasks are not resumed at
         * start.
         */
        private val ACTIVE = setOf(UgcUploadStatus.WAITING, UgcUploadStatus.PROCESSING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING)
    }
}
