/*
 * Uploads a single video file, with a cover image and poster time, through TTVideoUploader. The
 * caller's VideoUploadListener receives the uploader's callbacks directly. init must run before
 * start: it stores the upload info and configures domains, user key, external DNS, the poster and
 * the cover. start validates the file, the uploader and the cookie synchronously, then fetches
 * authorization in a coroutine and configures and starts the upload. stop and close cancel a
 * pending auth job and forward to the uploader.
 */
package com.ss.android.article.ugc.upload.ttuploader.wrapper

import android.content.Context
import android.util.Log
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.prefs.CookieUrlStore
import com.ss.android.article.ugc.upload.ttuploader.TTErrorCodes
import com.ss.android.article.ugc.upload.ttuploader.TTUploadConfig
import com.ss.android.article.ugc.upload.ttuploader.TTUploader
import com.ss.android.article.ugc.upload.ttuploader.auth.TTAuthProvider
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.getStackTraceString
import com.ss.ttuploader.TTVideoUploader
import com.ss.ttuploader.TTVideoUploaderListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File

class TTVideoUploaderWrapper(val listener: VideoUploadListener) : TTUploader<UgcVideoUploadInfo> {

    /**
     * Because the listener is itself a TTVideoUploaderListener, init registers it with the
     * uploader directly. Unlike the image wrapper, there is no index-to-path mapping.
     */
    interface VideoUploadListener : TTVideoUploaderListener, com.ss.android.article.ugc.upload.ttuploader.auth.AuthListener { // check implementations while modifying
        fun onError(errorCode: String, msg: String)
    }

    /**
     * Null when construction fails. start reports no_uploader then, and the other calls skip the
     * uploader.
     */
    private val uploader = try {
        TTVideoUploader()
    } catch (ti: Throwable) {
        CrashReporter.logException(RuntimeException("error creating uploader", ti))
        null
    }
    private lateinit var uploadInfo: UgcVideoUploadInfo

    private var authJob: Job? = null

    override fun init(context: Context, uploadInfo: UgcVideoUploadInfo) {
        this.uploadInfo = uploadInfo
        uploader?.apply {
            setFileUploadDomain(TTUploadConfig.getFileUploadDomain(context))
            setVideoUploadDomain(TTUploadConfig.getMediaUploadDomain(context))
            setUserKey(TTUploadConfig.getUserKey(context))
            // The uploader takes an int flag, so the config boolean is mapped to 1 or 0.
            setEnableExternDNS(if (TTUploadConfig.isExternDnsEnabled(context)) 1 else 0)
            // The cover timestamp is divided by 1000 as a float, so 2500 becomes 2.5.
            setPoster(uploadInfo.coverTimeStamp.toFloat() / 1000)
            // the cover the upload interceptor confirmed goes up with the video
            setCoverPath(uploadInfo.coverPath)
            setListener(listener)
        }
    }

    override fun start(context: Context): Boolean {
        // Only videoPath is checked and uploaded. The first failing condition decides the message.
        val filePath = uploadInfo.videoPath

        var inv: String? = null
        File(filePath).run {
            when {
                !exists() -> inv = "file not exists: $path"
                !isFile -> inv = "file is not file: $path"
                !canRead() -> inv = "file cannot read: $path"
                else -> { }
            }
        }

        if (inv != null) {
            reportError("invalid_file", inv!!)
            return false
        }

        if (uploader == null) {
            reportError("no_uploader", "no uploader when start")
            return false
        }

        // The path name is set before the cookie check, so a no_cookie failure still leaves it on
        // the uploader.
        uploader.setPathName(uploadInfo.videoPath)
        val cookie = TTErrorCodes.ErrorMessages.getUploadCookie(context)
        if (cookie == null) {
            UgcManager.getInstance().ugcEditorConfig
                    .log(Log.ERROR, TAG, "tt_image: no_cookie for ${CookieUrlStore.getUrl(context)}")
            reportError("no_cookie", "no cookie for ${CookieUrlStore.getUrl(context)}")
            return false
        }
        uploader.setUploadCookie(cookie)

        // A new scope is made per start(). stop() and close() cancel its job, so startUploader
        // does not run once auth returns.
        val scope = CoroutineScope(ExecutorProvider.commonDispatcher)
        // start returns true as soon as this job is launched. Auth and network failures are
        // reported later through the listener.
        authJob = scope.launch {
            val auth = try {
                TTAuthProvider.getAuthorization()
            } catch (e: Exception) {
                UgcManager.getInstance().ugcEditorConfig
                        .log(Log.ERROR, TAG, "tt_video: auth_fail\n${e.getStackTraceString()}")
                listener.onAuthFail(e)
                null
            }
            // getAuthorization blocks and is not interrupted by cancel. This check keeps a stopped
            // or closed wrapper from starting the upload once auth returns.
            if (auth != null && isActive) {
                if(startUploader(context, auth)) return@launch
            }
        }
        return true
    }

    override fun stop() {
        authJob?.cancel()
        uploader?.stop()
    }

    override fun close() {
        authJob?.cancel()
        uploader?.close()
    }

    private fun reportError(errorCode: String, msg: String) {
        listener.onError(errorCode, msg)
    }

    /**
     * return true when started, false when error
     */
    private fun startUploader(context: Context, authorization: String): Boolean {
        if (uploader == null) {
            reportError("no_uploader", "no uploader when start 2")
            return false
        }

        val appContext = context.applicationContext

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            reportError("no_network", "no network when start")
            UgcManager.getInstance().ugcEditorConfig.log(Log.ERROR, TAG, "tt_video: no_network")
            return false
        }

        // 0 on wifi, otherwise 1 or 2 depending on the mobile network
        val networkType = when {
            NetworkUtils.isWifi(appContext) -> 0
            NetworkUtils.is4G(appContext) -> 1
            else -> 2
        }

        // These values are tuned per network type: 0 on wifi, 1 on 4G, otherwise 2. Each one is
        // read again from config on every start.
        uploader.setFileRetryCount(TTUploadConfig.getFileRetryCount(appContext, networkType))
        uploader.setSliceReTryCount(TTUploadConfig.getSliceRetryCount(appContext, networkType))
        uploader.setSliceSize(TTUploadConfig.getSliceSize(appContext, networkType))
        uploader.setSocketNum(TTUploadConfig.getSocketNum(appContext, networkType))
        uploader.setSliceTimeout(TTUploadConfig.getSliceTimeout(appContext, networkType))
        uploader.setMaxFailTime(TTUploadConfig.getMaxFailTime(appContext, networkType))

        // Set immediately before start so the upload uses the token just fetched or reused from
        // the cache.
        uploader.setAuthorization(authorization)

        uploader.start()
        return true
    }

    private val TAG = "ugc_upload_server"
}
