/*
 * Implements interface c from the appdownloader library with no side effects: both
 * Boolean-returning overloads of a answer true, and every other overload does nothing.
 */
package com.ss.android.common.util

import android.content.Context
import com.ss.android.socialbase.downloader.model.DownloadInfo

class NoOpDownloadListener : com.ss.android.socialbase.appdownloader.b.c {

    override fun a() = true

    override fun a(id: Int, flag: Boolean): Boolean {
        return true
    }

    override fun a(id: Int, status: Int, text: String, extra: String, message: String) {
    }

    override fun a(id: Int, status: Int, text: String, code: Int, value: Long) {
    }

    override fun a(context: Context, text: String) {
    }

    override fun a(info: DownloadInfo) {
    }
}
