/*
 * Keeps a live list of upload tasks for observers. On construction it registers an upload callback
 * and fetches all stored tasks; each callback rebuilds the list, publishes a copy of the updated
 * task through latestTask, then publishes the list newest first. The callback is unregistered when
 * the ViewModel is cleared.
 */
package com.ss.android.application.ugc

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.utils.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UgcUploadItemsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until the fetch in loadAllTasks or the callback sets it.
     */
    val tasks = MutableLiveData<List<UgcUploadTask>>()

    private val uploadManager = UgcManager.getInstance().uploadServiceApi

    /**
     * Exposed read-only; only the callback writes it, by casting back to MutableLiveData.
     */
    val latestTask: LiveData<UgcUploadTask> = MutableLiveData<UgcUploadTask>()

    private val uploadListener = object : UploadCallback.Stub() {
        override fun onUploaded(task: UgcUploadTask?) {
            task ?: return

            // Existing DELETED and FINISHED tasks are dropped here, but the incoming task is kept
            // whatever its status, so a finished one leaves the list on the following update.
            val mutableList = mutableListOf<UgcUploadTask>().apply {
                val filtered = tasks.value?.filter {
                    it.status != UgcUploadStatus.DELETED && it.status != UgcUploadStatus.FINISHED
                } ?: emptyList()
                addAll(filtered)
            }

            // The entry with the same id is replaced in place; an id not found is inserted at the
            // front.
            var replaced = false
            mutableList.listIterator().also {
                while (it.hasNext()) {
                    if (it.next().id == task.id) {
                        it.set(task)
                        replaced = true
                        break
                    }
                }
            }

            if (!replaced) {
                mutableList.add(0, task)
            }

            // Hand out a separate copy so observers do not share the instance kept in the list
            val cTask = UgcUploadTask(
                task.id, task.createTime, task.uploadInfo, task.publishInfo,
                task.publishResp, task.eventExtras, task.status, task.progress
            )

            (latestTask as MutableLiveData<UgcUploadTask>).value = cTask

            // Newest first by createTime: times 5, 9, 7 become 9, 7, 5.
            tasks.value = mutableList.sortedWith(Comparator { o1, o2 -> (o2.createTime).compareTo(o1.createTime) })
        }
    }

    init {
        uploadManager.registerCallback(application, uploadListener)
        loadAllTasks()
    }

    private fun loadAllTasks() {
        CoroutineScope(ExecutorProvider.fastMainDispatcher).launch {
            // The fetch runs on commonDispatcher and the result is assigned on fastMainDispatcher;
            // any Throwable is logged and an empty list is published instead.
            tasks.value = withContext(ExecutorProvider.commonDispatcher) {
                try {
                    UgcManager.getInstance().uploadServiceApi.fetchTasks(BaseApplication.getInstance())
                } catch (t: Throwable) {
                    CrashReporter.logException(t)
                    emptyList<UgcUploadTask>()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        uploadManager.unregisterCallback(uploadListener)
    }
}
