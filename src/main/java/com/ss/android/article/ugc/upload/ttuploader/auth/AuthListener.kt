package com.ss.android.article.ugc.upload.ttuploader.auth

/** Told when the upload authorization could not be had. */
interface AuthListener {
    fun onAuthFail(e: Throwable)
}
