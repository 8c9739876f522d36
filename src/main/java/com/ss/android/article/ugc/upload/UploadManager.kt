/*
 * Binder interface of the upload service. Stub registers itself under a descriptor string.
 * asInterface returns the local Stub only when the binder lives in this process, otherwise null,
 * since no proxy is defined.
 */
package com.ss.android.article.ugc.upload

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/** The upload service's interface: queue, stop and list upload tasks, and hear of their changes. */
interface UploadManager : IInterface {
    fun registerCallback(callback: UploadCallback)

    fun unregisterCallback(callback: UploadCallback)

    fun startTask(task: UgcUploadTask)

    fun cancelTask(taskId: Long, delete: Boolean)

    fun setPaused(paused: Boolean)

    fun getTasks(): List<UgcUploadTask>

    abstract class Stub : Binder(), UploadManager {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            /**
             * attachInterface and queryLocalInterface must use this same string for the local
             * lookup to match.
             */
            private const val DESCRIPTOR = "com.ss.android.article.ugc.upload.UploadManager"

            /**
             * A null binder, or one from another process, gives null.
             */
            fun asInterface(binder: IBinder?): UploadManager? =
                binder?.queryLocalInterface(DESCRIPTOR) as? UploadManager
        }
    }
}
