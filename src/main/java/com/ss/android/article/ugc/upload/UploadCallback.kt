package com.ss.android.article.ugc.upload

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

/** Told of every change of an upload task (the upload service's callback interface). */
interface UploadCallback : IInterface {
    fun onUploaded(task: UgcUploadTask?)

    abstract class Stub : Binder(), UploadCallback {
        override fun asBinder(): IBinder = this
    }
}
