package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import android.webkit.CookieManager
import com.ss.android.article.ugc.prefs.CookieUrlStore

/** Names for the vendor uploader's error codes, and the session cookie its requests carry. */
object TTErrorCodes {
    /** The error code as the upload reports it, e.g. "uploader_-5"; "uploader_unknown" without one. */
    @JvmStatic
    fun getErrorMessage(code: Long?): String = if (code == null) "uploader_unknown" else "uploader_$code"

    object ErrorMessages {
        /** The cookies the app holds for its API host; null when it holds none. */
        @JvmStatic
        fun getUploadCookie(context: Context): String? = try {
            CookieManager.getInstance().getCookie(CookieUrlStore.getUrl(context))
        } catch (e: Throwable) {
            null
        }
    }
}
