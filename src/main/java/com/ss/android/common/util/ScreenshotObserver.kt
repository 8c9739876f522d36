/*
 * A FileObserver on a fixed folder under external storage. For each file closed after writing
 * whose path differs, ignoring case, from the previous one, it posts to the main thread a
 * ScreenshotEvent that carries the activity's simple class name, and reports it through
 * StatisticManager. Watching starts only if read permission was held when the observer was built.
 */
package com.ss.android.common.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import androidx.core.app.ActivityCompat
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager

/**
 * Watches the screenshot folder and reports a screenshot event for the given activity
 */
class ScreenshotObserver(private val activity: Activity) : FileObserver(screenshotDir, FileObserver.CLOSE_WRITE) {

    /**
     * Checked once at construction. READ_EXTERNAL_STORAGE is only checked from Jelly Bean on, so
     * older releases count as granted.
     */
    @Volatile
    private var hasPermission: Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || ActivityCompat.checkSelfPermission(
            activity,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

    private val mainHandler: Handler = Handler(activity.mainLooper)

    /**
     * Only onEvent writes this. It stops a second close of the same file, such as two CLOSE_WRITE
     * events for one screenshot, from reporting twice.
     */
    private var lastPath: String? = null

    override fun onEvent(event: Int, path: String?) {
        if (event == CLOSE_WRITE && path != null && !path.equals(lastPath, true)) {
            lastPath = path
            // onEvent runs on the observer's own thread, so the report is moved to the activity's
            // main looper.
            mainHandler.post {
                reportScreenshot()
            }
        }
    }

    fun startObserving() {
        if (hasPermission) {
            // A folder that can't be watched (missing, say) leaves nothing watched, as the
            // platform's observer does, instead of failing the page's resume.
            try {
                startWatching()
            } catch (e: Exception) {
            }
        }
    }

    fun stopObserving() {
        stopWatching()
    }

    private fun reportScreenshot() {
        val screenshotEvent = PageEvents.ScreenshotEvent()
        screenshotEvent.mSimpleClassName = activity.javaClass.simpleName
        StatisticManager.report(activity.application, screenshotEvent)
    }

    companion object {

        private val screenshotDir = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots/"
    }

}
