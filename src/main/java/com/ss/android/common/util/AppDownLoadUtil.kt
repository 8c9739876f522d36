/*
 * Fetches the link to the latest app package, downloads the package through AppDownloader into one
 * of three folders, and skips the download when a finished file for that link already exists.
 * tryDownLoadAndWait drives this on a background coroutine. It reads the stored link and last
 * fetch time from BuzzSPModel, calls requestLatestApkInfoAsync when a refresh is due, and queues a
 * task whose events go to downloadListener. The companion chooses and creates the folder, looks up
 * existing DownloadInfo records and deletes older package files after a success. The instance
 * holds the progress dialog, the calling context and the share event params, which the listener
 * reads when a download ends.
 */
package com.ss.android.common.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.JsonParser
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.article.share.VideoDownloadProgressDialog
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.Events
import com.ss.android.buzz.share.ApkShareHelper
import com.ss.android.buzz.share.shareFile
import com.ss.android.buzz.share.FileShareSummary
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.env.ApiConfigProvider
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.socialbase.appdownloader.AppDownloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ApiRequest
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import java.io.File
import java.net.HttpURLConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 下载新版本工具迭
 */
class AppDownLoadUtil {

  /**
   * Client whose get performs the link request in requestLatestApkInfoAsync.
   */
  val networkClient: NetworkClient = NetworkClient.getInstance()

  /**
   * Non-null only while a progress dialog from a showDialog download is open; downloadListener
   * updates it, and on success its presence is what triggers sharing the file.
   */
  private var shareDialog: VideoDownloadProgressDialog? = null

  /**
   * Context from the latest tryDownLoadAndWait call; the success callback shares the package
   * through it.
   */
  private var appContext: Context? = null

  /**
   * Supplies apiHost and version for the link URL; read inside the request coroutine each time it
   * runs.
   */
  var requestContext: ApiConfig

  /**
   * Set only by getLatestApkInfoAsync; the success callback reads it whenever a dialog is showing,
   * so that call must come first or the lateinit access throws.
   */
  lateinit var eventParamHelper: EventParamHelper

  init {
    requestContext = ApiConfigProvider.get()
  }

  /**
   * Folder lookup, record lookup and cleanup, shared by all instances and used by
   * downloadListener.
   */
  companion object DownloadHelper {

    /**
     * Folder name appended to each of the three roots: public external storage, the app's external
     * files dir and its internal files dir.
     */
    private const val HELO_PRE_APK_DIR = "_helo_pre_apk_"

    /**
     * Name and MIME type are given to the download task and reused in removeStaleApkFiles to
     * derive the same file names, so both places must stay in step.
     */
    private const val HELO_PRE_APK_NAME = "Helo_Update"

    private const val HELO_PRE_APK_MIME_TYPE = "application/vnd.android.package-archive"

    /**
     * Example: a root of /storage/emulated/0 gives /storage/emulated/0/helo/_helo_pre_apk_.
     */
    fun getExternalPreApkDir(): String {
      val externalRoot = Environment.getExternalStorageDirectory()
      return externalRoot.absolutePath + File.separator + "helo" + File.separator + HELO_PRE_APK_DIR
    }

    /**
     * Returns k() of the first DownloadInfo for the stored link that passes isDownloadReusable, or
     * null. Folders are tried in order: public external (media mounted and permission 5), the
     * app's external files dir (media mounted), then internal; a record that exists but is not
     * reusable in an earlier folder does not stop the search.
     */
    fun resolveApkPath(context: Context): String? {
      val url = BuzzSPModel.keyLatestApkUrl.value
      if (url.isNullOrEmpty()) {
        return null
      }
      var downloadInfo: DownloadInfo? = null
      var path: String? = null
      if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        if (PermissionHelper.hasPermissions(5)) {
          downloadInfo = findDownloadInfo(context, url, getExternalPreApkDir())
          downloadInfo?.let {
            path = if (isDownloadReusable(it)) it.k() else null
            if (!TextUtils.isEmpty(path)) {
              return path
            }
          }
        }
        val extEnternalFileDir = getExternalFilesPreApkDir(context)
        if (extEnternalFileDir != null && !TextUtils.isEmpty(extEnternalFileDir)) {
          downloadInfo = findDownloadInfo(context, url, extEnternalFileDir)
          downloadInfo?.let {
            path = if (isDownloadReusable(it)) it.k() else null
            if (!TextUtils.isEmpty(path)) {
              return path
            }
          }
        }
      }
      // Last candidate: once a record is found here its result is final, reusable or not.
      downloadInfo = findDownloadInfo(context, url, getInternalPreApkDir(context))
      downloadInfo?.let {
        return if (isDownloadReusable(it)) it.k() else null
      }
      return path
    }

    /**
     * True only for a non-null record whose status is STATUS_SUCCESS and for which the library
     * check on h() and name also passes.
     */
    fun isDownloadReusable(info: DownloadInfo?): Boolean {
      return info != null && info.n() == DownloadInfo.STATUS_SUCCESS &&
          com.ss.android.socialbase.downloader.d.b_2.a(info.h(), info.name, false)
    }

    /**
     * Looks only in the folder ensurePreApkDir picks, unlike resolveApkPath which tries all three;
     * null if that folder cannot be prepared.
     */
    private fun findDownloadInfoForUrl(context: Context, url: String): DownloadInfo? {
      return ensurePreApkDir(context)?.let { return findDownloadInfo(context, url, it) }
    }

    /**
     * First asks the downloader for a record keyed by url and folder; if none, derives an id from
     * the same pair and reads the cache, treating id 0 as no record.
     */
    private fun findDownloadInfo(context: Context, url: String, savePath: String): DownloadInfo? {
      var downloadInfo: DownloadInfo? = com.ss.android.socialbase.downloader.downloader.f.a(context)
          .a(url, savePath)
      if (downloadInfo == null) {
        val downloadCache = com.ss.android.socialbase.downloader.a.c()
        val downloadId = com.ss.android.socialbase.downloader.downloader.b_2.a(url, savePath)
        if (downloadId != 0) {
          downloadInfo = downloadCache.c(downloadId)
        }
      }
      return downloadInfo
    }

    /**
     * Picks the preferred folder and creates it, returning its path or null on any exception. With
     * media mounted but no permission 5 it uses the app's external files dir, falling back to
     * internal when that is empty or null; unmounted media means internal.
     */
    private fun ensurePreApkDir(context: Context): String? {
      return try {
        val apkDir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
          if (PermissionHelper.hasPermissions(5)) {
            getExternalPreApkDir()
          } else {
            val extEnternalFileDir = getExternalFilesPreApkDir(context)
            if (TextUtils.isEmpty(extEnternalFileDir)) getInternalPreApkDir(context) else extEnternalFileDir

          }
        } else {
          getInternalPreApkDir(context)
        } ?: return null

        val dir = File(apkDir)
        // A plain file at the folder path would make mkdirs fail, so it is removed first; the
        // mkdirs result itself is not checked.
        if (dir.exists() && !dir.isDirectory) {
          dir.delete()
        }
        dir.mkdirs()
        apkDir
      } catch (ex: Exception) {
        null
      }

    }

    /**
     * Null when getExternalFilesDir(null) gives no directory, for example when shared storage is
     * unavailable.
     */
    fun getExternalFilesPreApkDir(context: Context): String? {
      val externalFilesDir = context.getExternalFilesDir(null)
      externalFilesDir?.let {
        return it.absolutePath + File.separator + HELO_PRE_APK_DIR
      }
      return null
    }

    fun getInternalPreApkDir(context: Context): String {
      return context.filesDir.absolutePath + File.separator + HELO_PRE_APK_DIR
    }

    /**
     * Runs after each successful download; every error is swallowed so cleanup cannot disturb the
     * success callback.
     */
    private fun removeStaleApkFiles(
        downloadInfo: DownloadInfo,
        lastDownloadUrl: String?
    ) {
      try {
        // When the previous link differs from this record's g(), the file name derived from the
        // previous link is deleted from all three folders.
        if (!lastDownloadUrl.isNullOrEmpty() && downloadInfo.g() != lastDownloadUrl) {
          val lastDownloadFileName = com.ss.android.socialbase.appdownloader.a_2.a(
              lastDownloadUrl!!, HELO_PRE_APK_NAME,
              HELO_PRE_APK_MIME_TYPE
          )
          if (!TextUtils.isEmpty(lastDownloadFileName)) {
            val context = AppContextHolder.sApplication
            // Internal
            val internalFile = File(getInternalPreApkDir(context), lastDownloadFileName)
            if (internalFile.exists()) {
              internalFile.delete()
            }
            // External
            val androidExternal = File(getExternalFilesPreApkDir(context), lastDownloadFileName)
            if (androidExternal.exists()) {
              androidExternal.delete()
            }
            // Dirty External
            val dirtyExternal = File(getExternalPreApkDir(), lastDownloadFileName)
            if (dirtyExternal.exists()) {
              dirtyExternal.delete()
            }
          }
        }
        // 扫描脏数据
        if (downloadInfo.h() == getExternalPreApkDir()) {
          // When this download landed in the public external folder, copies with its own file name
          // are removed from the other two folders, leaving only the public copy.
          val lastDownloadFileName = com.ss.android.socialbase.appdownloader.a_2.a(
              downloadInfo.g(), HELO_PRE_APK_NAME,
              HELO_PRE_APK_MIME_TYPE
          )
          if (!TextUtils.isEmpty(lastDownloadFileName)) {
            val context = AppContextHolder.sApplication
            // Internal
            val internalFile = File(getInternalPreApkDir(context), lastDownloadFileName)
            if (internalFile.exists()) {
              internalFile.delete()
            }
            // External
            val androidExternal = File(getExternalFilesPreApkDir(context), lastDownloadFileName)
            if (androidExternal.exists()) {
              androidExternal.delete()
            }
          }
        }
      } catch (ex: Exception) {
        // ignore
      }

    }

  }

  /**
   * 后台自动下载
   *
   * 静默下载时 {@param showDialog} 传 false
   *
   * 点击按钮下载时 {@param showDialog} 传 true
   */
  fun tryDownLoad(context: Context, showDialog: Boolean) {
    // Fire-and-forget form; the returned flag is dropped.
    tryDownLoadAndWait(context, showDialog, false)
  }

  /**
   * 后台自动下载并阻塞等待
   *
   * 静默下载时 {@param showDialog} 传 false
   *
   * 点击按钮下载时 {@param showDialog} 传 true
   */
  fun tryDownLoadAndWait(context: Context, showDialog: Boolean, wait: Boolean): Boolean {
    appContext = context
    var startToDownload = true
    // Runs the whole check-and-download sequence on the API dispatcher in GlobalScope, so it
    // outlives the caller.
    val job = GlobalScope.launch(ExecutorProvider.apiDispatcher) {
      deleteLegacyApk(context)
      // 下载及版本检查策略
      val downloadPath = DownloadHelper.resolveApkPath(context)
      var lastDownloadUrl = BuzzSPModel.keyLatestApkUrl.value
      // Refreshes the link when none is stored, no reusable file exists, or the last fetch is
      // older than 24*60*60*1000 = 86,400,000 ms, one day. A failed or link-less reply leaves both
      // stored values unchanged, so the old link is used and the next call tries again.
      if (lastDownloadUrl.isNullOrEmpty() || downloadPath.isNullOrEmpty()
          || System.currentTimeMillis() - BuzzSPModel.lastGetApkInfoTime.value > 24 * 60 * 60 * 1000L) {
        val result = requestLatestApkInfoAsync().await()
        if (result != null && result.link != null) {
          BuzzSPModel.lastGetApkInfoTime.value = System.currentTimeMillis()
          BuzzSPModel.keyLatestApkUrl.value = result.link
        }
      }
      lastDownloadUrl = BuzzSPModel.keyLatestApkUrl.value
      // Still no link after the refresh: nothing to download.
      if (lastDownloadUrl.isNullOrEmpty()) {
        startToDownload = false
        return@launch
      }
      var downloadInfo = DownloadHelper.findDownloadInfoForUrl(context, lastDownloadUrl)
      // 相同的版本直接跳转
      if (DownloadHelper.isDownloadReusable(downloadInfo)) {
        // A finished, reusable file already exists for this link, so no task is queued.
        startToDownload = false
        return@launch
      } else {
        // If no folder can be prepared the job ends here, with startToDownload still true.
        val savePath = DownloadHelper.ensurePreApkDir(context)?: return@launch
        if (showDialog) {
          // The dialog appears only when an activity is current; it is built and shown on the main
          // dispatcher, and the job waits for that before queueing the task.
          AppData.inst().currentActivity?.let { launchAct ->
            val mainPartDispatcher = ExecutorProvider.fastMainDispatcher
            withContext(mainPartDispatcher) {
              val progressDialog = VideoDownloadProgressDialog.Builder()
                  .setHint(
                      launchAct.getString(
                          R.string.buzz_share_dialog_apkdownload_tips))
                  .setContext(launchAct)
                  .setTheme(R.style.share_video_choose_dialog_theme).buildDialog()
              shareDialog = progressDialog
              progressDialog.show()
            }
          }
        }
        // Task for the link, saved under HELO_PRE_APK_NAME with the package MIME type in savePath
        // and reporting to downloadListener; the other builder flags are passed as shown.
        val downloadTask = com.ss.android.socialbase.appdownloader.d(context, lastDownloadUrl)
            .a(false)
            .b(false)
            .c(null)
            .a(HELO_PRE_APK_NAME)
            .d(HELO_PRE_APK_MIME_TYPE)
            .a(null as List<Nothing>?)
            .d(true)
            .a(downloadListener)
            .e(false)
            .c(true)
            .b(savePath)
        AppDownloader.getInstance().a(downloadTask)
        // An earlier, unfinished record for the same link also gets downloadListener attached
        // through the library, keyed by it.d().
        downloadInfo?.let {
          com.ss.android.socialbase.downloader.downloader.f.a(context).a(it.d(), downloadListener)
        }
      }
    }
    // runBlocking blocks the calling thread until the job completes, including any network
    // request.
    if (wait) {
      runBlocking {
        job.join()
      }
    }
    // Only when wait is true is this read after the job ends; otherwise it is returned without
    // waiting for the job's decisions.
    return startToDownload
  }

  /**
   * Removes Helo_best_app.apk from the internal files dir; failures are ignored.
   */
  private fun deleteLegacyApk(context: Context) {
    try {
      val internalLegacyApk = File(context.filesDir, "Helo_best_app.apk")
      if (internalLegacyApk.exists()) {
        internalLegacyApk.delete()
      }
    } catch (ex: Exception) {
      // ignore
    }
  }

  // 监听下载
  private val downloadListener: com.ss.android.socialbase.downloader.b.b_2 =
      object : com.ss.android.socialbase.downloader.b.b_2() {
    // Set by the start callback c and read by the success callback e to report elapsed time; one
    // value shared by all downloads using this listener.
    private var startTime: Long = 0

    // Reports first_start with the record's name; nothing is reported for a null record.
    override fun a(downloadInfo: DownloadInfo?) {
      super.a(downloadInfo)
      downloadInfo?.let {
        val name = it.name
        StatisticManager.report(Events.PreApkDownloadInfo("first_start", name))
      }
    }

    // Failure: toast, failed report and dismissal happen only while a dialog is open;
    // schedule(..., true) is called in every case.
    override fun a(downloadInfo: DownloadInfo?, e: BaseException?) {
      super.a(downloadInfo, e)
      this@AppDownLoadUtil.shareDialog?.let {
        ToastUtils.show(R.string.buzz_download_failed, Toast.LENGTH_SHORT)
        if (downloadInfo != null) {
          val name = downloadInfo.name
          StatisticManager.report(Events.PreApkDownloadInfo("failed", name))
        }

        it.dismiss()
        this@AppDownLoadUtil.shareDialog = null
      }
      schedule(AppContextHolder.sApplication, true)
    }

    // Reports first_success with the record's name.
    override fun b(downloadInfo: DownloadInfo?) {
      super.b(downloadInfo)
      downloadInfo?.let {
        val name = downloadInfo.name
        StatisticManager.report(Events.PreApkDownloadInfo("first_success", name))
      }

    }

    // Stamps startTime before reporting start so e can compute the duration.
    override fun c(downloadInfo: DownloadInfo?) {
      super.c(downloadInfo)
      startTime = System.currentTimeMillis()
      downloadInfo?.let {
        val name = downloadInfo.name
        StatisticManager.report(Events.PreApkDownloadInfo("start", name))
      }

    }

    // Sets the dialog maximum from I() and progress from G(), each cut to Int by toInt(); nothing
    // happens without a dialog or record.
    override fun d(downloadInfo: DownloadInfo?) {
      shareDialog?.let {
        downloadInfo?.let {
          shareDialog?.setMaxProgress(it.I().toInt())
          shareDialog?.updateProgress((it.G().toInt()))
        }
      }
    }

    // Success: an open dialog is closed and the package is shared with a pre_apk copy of
    // eventParamHelper. Then, for any non-null record, success is reported with elapsed time,
    // stale files are removed and g() is stored as the last downloaded link.
    override fun e(downloadInfo: DownloadInfo?) {
      super.e(downloadInfo)
      shareDialog?.let {
        shareDialog?.dismiss()
        shareDialog = null
        AppContextHolder.sApplication.let { context ->
          val shareResult = ApkShareHelper.buildShareApk(
              context, AppFileProvider.getAuthority(
              AppContextHolder.sApplication
          ), eventParamHelper)
          // No share when buildShareApk returns null.
          if (shareResult != null) {
            appContext?.let {
              val shareSummary = FileShareSummary(shareResult.apkUri)
              shareSummary.extraParams.putAll(shareResult.extraMap)
              val shareParams = EventParamHelper(eventParamHelper, "pre_apk")
              shareSummary.shareFile(it, shareParams, "pre_apk", NoOpContextAction)
            }
          }
        }
      }
      downloadInfo?.let {
        val spentTime = System.currentTimeMillis() - startTime
        val name = it.name
        StatisticManager.report(Events.PreApkDownloadInfo("success", name, spentTime))
        val lastDownloadUrl = BuzzSPModel.lastDownloadApkUrl.value
        // Cleanup reads the previous stored link before the next line overwrites it; reversing the
        // order would compare the record with itself and skip deletion.
        DownloadHelper.removeStaleApkFiles(it, lastDownloadUrl)
        BuzzSPModel.lastDownloadApkUrl.value = it.g()
      }
    }
  }

  /**
   * Registers the file provider authority and initializes AppDownloader with this config and no-op
   * listeners; returns this for chaining.
   */
  fun initDownloader(context: Context): AppDownLoadUtil {
    val appDownloaderConfig = AppDownloaderConfig()
    val appDownloadFailureStatusHandler = NoOpDownloadFailureListener()
    AppDownloader.getInstance().apply {
      val application = AppContextHolder.sApplication
      application.let { AppDownloader.getInstance().a(AppFileProvider.getAuthority(application)) }
      AppDownloader.getInstance().a(context, "download_sp__", appDownloaderConfig, NoOpDownloadListener(), appDownloadFailureStatusHandler)
    }
    return this
  }

  /**
   * Keeps the share's event params (a finished download is shared with them) and asks for the
   * latest APK's link; the result is null when the request fails.
   */
  fun getLatestApkInfoAsync(eventParamHelper: EventParamHelper): Deferred<FileLinkInfo?> {
    this.eventParamHelper = eventParamHelper
    return requestLatestApkInfoAsync()
  }

  /**
   * Runs the GET on the API dispatcher; any exception, including a forbidden status, a failed
   * reply, a null data field or a parse error, ends as null.
   */
  private fun requestLatestApkInfoAsync(): Deferred<FileLinkInfo?> {
    return GlobalScope.async(ExecutorProvider.apiDispatcher) {
      // Example: apiHost h and version v give h/api/v/file/get_download_url, with group_name set
      // to apk.
      val builder = ApiRequest(requestContext.apiHost + "/" + "api/" + requestContext.version + "/file/get_download_url")
      builder.addParam("group_name", "apk")
      return@async try {
        val jsonString = networkClient.get(builder.toString())
        var reply = GsonProvider.getDefaultGson().fromJson<BaseResp<FileLinkInfo>>(jsonString, ApkInfoTypeToken().type)
        // A 403 permission status is checked before isSuccess, so it is rejected even when the
        // reply claims success.
        if (reply.permissionStatus == HttpURLConnection.HTTP_FORBIDDEN) {
          throw ForbiddenException(reply.permissionStatus)
        }
        when (reply.isSuccess) {
          true -> reply.data!!
          false ->
            throw ServerRespException(reply.errorCode,null, JsonParser().parse(jsonString))
        }
      } catch (ex: Exception) {
        null
      }
    }
  }
}
