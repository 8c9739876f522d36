/*
 * Declares the client side of the upload service: initialising it, starting or cancelling tasks,
 * registering callbacks, pushing a configuration JSON and fetching tasks in a coroutine. Java
 * callers must handle RemoteException on every method except init and updateConfig.
 */
package com.ss.android.article.ugc.upload.service

import android.content.Context
import android.os.RemoteException
import com.ss.android.article.ugc.upload.UploadCallback
import com.ss.android.article.ugc.upload.UgcUploadTask

interface UploadServiceApi {

  fun init(context: Context)

  @Throws(RemoteException::class)
  fun startTask(context: Context, task: UgcUploadTask)

  @Throws(RemoteException::class)
  fun cancelTask(context: Context, taskId: Long, delete: Boolean)

  @Throws(RemoteException::class)
  fun registerCallback(context: Context, callback: UploadCallback)

  @Throws(RemoteException::class)
  fun unregisterCallback(callback: UploadCallback)

  fun updateConfig(context: Context, configJson: String)

  @Throws(RemoteException::class)
  suspend fun fetchTasks(context: Context): List<UgcUploadTask>

  /**
   * Accepts every call and does nothing; fetchTasks always returns an empty list.
   */
  class NoOpUploadServiceApi : UploadServiceApi {

    override fun init(context: Context) {
    }

    override fun startTask(context: Context, task: UgcUploadTask) {
    }

    override fun cancelTask(context: Context, taskId: Long, delete: Boolean) {
    }

    override fun registerCallback(context: Context, callback: UploadCallback) {
    }

    override fun unregisterCallback(callback: UploadCallback) {
    }

    override fun updateConfig(context: Context, configJson: String) {
    }

    override suspend fun fetchTasks(context: Context) = emptyList<UgcUploadTask>()
  }
}
