/*
 * Uploads a batch of local image files through TTImageUploader and reports progress and errors to
 * an ImageUploadListener. Calls must come in order: init stores the upload info, sets domains and
 * user key, and registers this object as the uploader's listener. start then validates the files,
 * the uploader and the cookie synchronously, and fetches authorization on a background coroutine
 * before configuring and starting the upload. onNotify turns the uploader's file index back into a
 * path from the array built by start. stop and close cancel a pending auth job and forward to the
 * uploader.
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
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.getStackTraceString
import com.ss.ttuploader.TTImageInfo
import com.ss.ttuploader.TTImageUploader
import com.ss.ttuploader.TTImageUploaderListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File

/**
 * This instance is handed to the uploader through setListener, so onNotify() receives its callbacks.
 */
class TTImageUploaderWrapper(val listener: ImageUploadListener) : TTUploader<UgcImageUploadInfo>, TTImageUploaderListener {
    /**
     * Assigned in start(). onNotify() reads it, so callbacks map to indices of the last start().
     */
    lateinit var uploadFilePaths: Array<String>
        private set

    /**
     * lateinit, so calling start before init throws UninitializedPropertyAccessException.
     */
    private lateinit var uploadInfo: UgcImageUploadInfo

    /**
     * Holds the auth coroutine from the latest start so stop and close can cancel it.
     */
    private var authJob: Job? = null

    /**
     * Errors arrive as short codes such as invalid_file, no_uploader, no_cookie and no_network.
     * Authorization failures go to onAuthFail instead.
     */
    interface ImageUploadListener: com.ss.android.article.ugc.upload.ttuploader.auth.AuthListener {
        fun onUploadInfo(what: Int, parameter: Long, result: TTImageInfo?, filePath: String?)
        fun onError(errorCode: String, msg: String)
    }

    /**
     * Null when the native uploader cannot be constructed. Every use checks for null, and start
     * reports no_uploader in that case.
     */
    private val uploader = try {
        TTImageUploader()
    } catch (ti: Throwable) {
        CrashReporter.logException(RuntimeException("error creating uploader", ti))
        null
    }

    override fun init(context: Context, uploadInfo: UgcImageUploadInfo) {
        this.uploadInfo = uploadInfo
        uploader?.apply {
            setFileUploadDomain(TTUploadConfig.getFileUploadDomain(context))
            setImageUploadDomain(TTUploadConfig.getMediaUploadDomain(context))
            setUserKey(TTUploadConfig.getUserKey(context))
            setListener(this@TTImageUploaderWrapper)
        }
    }

    override fun start(context: Context): Boolean {
        // Items that already have an image uri are skipped, null paths are dropped and duplicates
        // are removed. For example, paths [a, b, a] plus one item with a uri give ["a", "b"]. The
        // uploader's mFileIndex refers to positions in this array.
        uploadFilePaths = uploadInfo.imageItems.filter { !it.hasImageUri() }.mapNotNull { it.filePath }.distinct().toTypedArray()

        if (uploadFilePaths.isEmpty()) {
            reportError("invalid_file", "image files empty")
            return false
        }
        // The first missing, non-file or unreadable path aborts the whole start, and nothing is
        // uploaded.
        for (filePath in uploadFilePaths) {
            var msg: String? = null
            File(filePath).run {
                when {
                    !exists() -> msg = "file not exist: $path"
                    !isFile -> msg = "file is not file: $path"
                    !canRead() -> msg = "file cannot read: $path"
                    else -> { }
                }
            }

            if (msg != null) {
                reportError("invalid_file", msg!!) // never null here
                return false
            }
        }

        if (uploader == null) {
            reportError("no_uploader", "no uploader when start")
            return false
        }

        val cookie = TTErrorCodes.ErrorMessages.getUploadCookie(context)
        if (cookie == null) {
            UgcManager.getInstance().ugcEditorConfig
                    .log(Log.ERROR, TAG, "tt_image: no_cookie for ${CookieUrlStore.getUrl(context)}")
            reportError("no_cookie", "no cookie for ${CookieUrlStore.getUrl(context)}")
            return false
        }
        uploader.setUploadCookie(cookie)

        val scope = GlobalScope
        // start returns true once this job is launched, before auth is known. Later auth, network
        // or uploader failures reach the caller only through the listener.
        authJob = scope.launch(ExecutorProvider.commonDispatcher) {
            val auth = try {
                TTAuthProvider.getAuthorization()
            } catch (e: Exception) {
                UgcManager.getInstance().ugcEditorConfig
                        .log(Log.ERROR, TAG, "tt_image: auth_fail\n${e.getStackTraceString()}")
                listener.onAuthFail(e)
                null
            }
            // getAuthorization is a blocking call, so cancelling the job does not interrupt it.
            // This isActive check stops the upload from starting after stop or close.
            if (auth != null && isActive) {
                // File paths are set only after auth succeeds, with the count taken from the same
                // array.
                uploader.setFilePath(uploadFilePaths.size, uploadFilePaths)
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
            UgcManager.getInstance().ugcEditorConfig.log(Log.ERROR, TAG, "tt: no_network")
            reportError("no_network", "no network when start")
            return false
        }

        // 0 on wifi, otherwise 1 or 2 depending on the mobile network
        val networkType = when {
            NetworkUtils.isWifi(appContext) -> 0
            NetworkUtils.is4G(appContext) -> 1
            else -> 2
        }

        // Each of the six tuning values is looked up by the network type above, so retries, slice
        // size, sockets and timeouts can differ between wifi and mobile.
        uploader.setFileRetryCount(TTUploadConfig.getFileRetryCount(appContext, networkType))
        uploader.setSliceReTryCount(TTUploadConfig.getSliceRetryCount(appContext, networkType))
        uploader.setSliceSize(TTUploadConfig.getSliceSize(appContext, networkType))
        uploader.setSocketNum(TTUploadConfig.getSocketNum(appContext, networkType))
        uploader.setSliceTimeout(TTUploadConfig.getSliceTimeout(appContext, networkType))
        uploader.setMaxFailTime(TTUploadConfig.getMaxFailTime(appContext, networkType))

        // The authorization is set right before start, so each start uses the token just fetched.
        uploader.setAuthorization(authorization)

        uploader.start()
        return true
    }

    /**
     * Resolves the callback's file index against uploadFilePaths from the last start. A null
     * result, or an index outside 0 until size, is still forwarded but with a null path. For
     * example, index 2 with two paths gives a null path. An out-of-range index with a non-null
     * result is also logged to the crash reporter.
     */
    override fun onNotify(what: Int, parameter: Long, result: TTImageInfo?) {
        if (result == null || result.mFileIndex < 0 || result.mFileIndex >= uploadFilePaths.size) {
            if (result != null) {
                CrashReporter.logException(IllegalArgumentException("what: $what, parameter: $parameter, index: ${result.mFileIndex}; progress: ${result.mProgress}; uri: ${result.mImageUri}"))
            }
            listener.onUploadInfo(what, parameter, result, null)
        } else {
            val filePath = uploadFilePaths[result.mFileIndex]
            listener.onUploadInfo(what, parameter, result, filePath)
        }
    }

    private val TAG = "ugc_upload_server"
}
