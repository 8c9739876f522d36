/*
 * Implements interface d from the appdownloader library, giving method a, which takes a
 * DownloadInfo, a BaseException and a code, an empty body, so these calls have no effect.
 */
package com.ss.android.common.util

import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo

class NoOpDownloadFailureListener : com.ss.android.socialbase.appdownloader.b.d {
    override fun a(info: DownloadInfo, exception: BaseException, code: Int) {
    }
}
