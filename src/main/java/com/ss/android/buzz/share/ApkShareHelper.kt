/*
 * Builds a shareable copy of an app APK with per-share JSON data written into it, and returns it
 * as a FileProvider content URI. buildShareApk first picks a source path: the one from
 * AppDownLoadUtil, or the installed source APK when the useBaseApkEnable preference is on.
 * Otherwise it may start a download and return null. It then merges the caller's JSON,
 * basicInjectInfo and buildInjectInfo into one string and has ApkSignatureV2Injector write it into
 * a fixed file under filesDir, copying the APK unchanged when injection fails. deleteTempShareFile
 * removes that same file, because both methods resolve it through getTempShareFile.
 */
package com.ss.android.buzz.share

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.FileProvider
import com.ss.android.application.app.core.AppFeatureFlags
import com.ss.android.application.app.core.AccountSession
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.Events
import com.ss.android.common.util.AppDownLoadUtil
import com.ss.android.framework.device.DeviceInfoFetcher
import com.ss.android.framework.env.ApiConfigProvider
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.i18n.apkinjector.ApkInjectParam
import com.ss.android.i18n.apkinjector.impl.v2.ApkSignatureV2Injector
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.json.putAll
import com.ss.android.utils.kit.Logger
import org.json.JSONObject
import java.io.File
import java.util.HashMap

object ApkShareHelper {

    /**
     * Lazy, so the device id, user id and locale are read once, on first use, and reused for every
     * later share in the process; a later login or locale change is not reflected here.
     */
    val basicInjectInfo by lazy {
        JSONObject().apply {
            put("did", DeviceInfoFetcher.getDeviceId())
            put("uid", AccountSession.getInstance().userId)
            put("locale", AppLocaleManager.getLocale().toString())
        }
    }

    /**
     * extraMap holds "is_silent_download_apk" with the same 0/1 value that is injected as
     * "is_download".
     */
    class ApkShareResult(val apkUri: Uri, val extraMap: HashMap<String, Any>)

    /**
     * 构建分享APK
     *
     * @param context Context
     * @param fileProviderAuthority FileProvider 的 authority
     * @param eventParamHelper 触发事件的事件参数汇集Helper
     * @param allowDownload 允许下载基础包，默认允许下载基础包
     */
    fun buildShareApk(
        context: Context,
        fileProviderAuthority: String,
        eventParamHelper: EventParamHelper,//事件投递者
        allowDownload: Boolean = true,//是否允许在马甲包不存在时允许下载基础包
        apkInjectInfo: JSONObject = JSONObject()// 注入到Apk的信息，json格式
    ): ApkShareResult? {

        StatisticManager.sendEvent(Events.ShareApkEntry())

        /**
         * A null or empty result leads into the fallback branches below; any other value is used
         * as the source APK directly.
         */
        var fromApkPath = AppDownLoadUtil.resolveApkPath(context)
        /**
         * Becomes 1 only when resolveApkPath returned a path; on the base-APK fallback it stays 0.
         */
        var isDownloadBaseApk = 0 //是否使用下载的包

        /**
         * With no resolved path there are three outcomes: use the base APK if the preference
         * allows it, else start a download if allowDownload is set, else give up.
         */
        if (fromApkPath.isNullOrEmpty()) {
            StatisticManager.sendEvent(Events.PreApkNotFound())

            //如果基础包功能打开
            if (BuzzSPModel.useBaseApkEnable.value) {
                //读取基础包
                fromApkPath = AppUtils.getSourceApkPath(context)

                //基础包存在时打点
                if (!fromApkPath.isNullOrEmpty()) {
                    StatisticManager.sendEvent(Events.ShareBaseApk())
                }
            } else if (allowDownload) {
                //发起下载更新
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    // Without a network no download is started and the caller gets null after this
                    // toast.
                    ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
                    return null
                }

                // Sets the request context, asks for the latest APK info, initialises the
                // downloader, then tries the download, in that order, on a fresh AppDownLoadUtil.
                AppDownLoadUtil().also {
                    it.requestContext = ApiConfigProvider.get()
                    it.getLatestApkInfoAsync(eventParamHelper)
                    it.initDownloader(context)
                    it.tryDownLoad(context, true)
                }
                return null//return null就交给更新模块去下载，不走兜底逻辑
            } else {
                // Neither fallback is allowed, so null is returned with no toast and no
                // ShareApkNotFound event.
                return null
            }
        } else {
            isDownloadBaseApk = 1
        }

        /**
         * Only reachable as empty when the base-APK fallback ran and getSourceApkPath also gave
         * null or empty.
         */
        if (fromApkPath.isNullOrEmpty()) {
            StatisticManager.sendEvent(Events.ShareApkNotFound())

            ToastUtils.show(R.string.buzz_error, Toast.LENGTH_SHORT)//分享失败
            return null
        }

        /**
         * Any exception from injecting, copying or building the URI makes the method return null,
         * with no toast.
         */
        return try {

            // Every call targets the same path, so each share replaces the previous share file.
            val tempShareFile = getTempShareFile(context)

            // Keys go in as the caller's JSON, then device/user/locale, then per-share event
            // params, and finally "is_download".
            val injectContent = apkInjectInfo
                .putAll(basicInjectInfo)//基础信息
                .putAll(buildInjectInfo(eventParamHelper))//每次分享的数据
                .put("is_download", isDownloadBaseApk).toString()//标识是否使用下载的包

            Logger.d("ShareUtils", "getInjectContent:$injectContent")

            StatisticManager.sendEvent(Events.ApkInjectEvent("start"))

            if (!TextUtils.isEmpty(injectContent)) {
                //有内容则注入
                if (!ApkSignatureV2Injector().inject(
                        ApkInjectParam(
                            fromApkPath,
                            tempShareFile.absolutePath,
                            injectContent
                        )
                    )
                ) {
                    //注入失败则直接拷贝
                    StatisticManager.sendEvent(Events.ApkInjectEvent("failed", "inject_failed"))
                    // overwrite = true is needed because a file from an earlier share, or one
                    // partly written by the failed injection, may already be at this path.
                    File(fromApkPath).copyTo(tempShareFile, overwrite = true)
                } else {
                    StatisticManager.sendEvent(Events.ApkInjectEvent("success"))
                }
            } else {
                StatisticManager.sendEvent(Events.ApkInjectEvent("failed", "content_empty"))
                //直接拷贝
                File(fromApkPath).copyTo(tempShareFile, overwrite = true)
            }

            //debug:是否读取注入信息
            if (AppFeatureFlags.isApkInjectLogEnabled()) {
                // Debug only: reads the injected data back from the written file and logs it.
                val json =
                    ApkSignatureV2Injector().readChannelData(tempShareFile.absolutePath)
                Logger.d("ShareUtils", json)
            }
            // getUriForFile throws when the authority's configured paths do not cover filesDir;
            // the catch below turns that into null.
            ApkShareResult(
                FileProvider.getUriForFile(
                    context,
                    fileProviderAuthority,
                    tempShareFile
                ), hashMapOf<String, Any>("is_silent_download_apk" to isDownloadBaseApk)
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取拷贝的临时分享文件
     */
    private fun getTempShareFile(context: Context): File {
        // The file name comes from the shareApkName preference, falling back to the app name when
        // empty, so changing that preference between a share and deleteTempShareFile makes the
        // delete look at a different file.
        var shareApkName = BuzzSPModel.shareApkName.value
        if (shareApkName.isEmpty()) {
            shareApkName = context.getString(R.string.app_name)
        }
        return File("${context.filesDir}/$shareApkName.apk")
    }


    /**
     * Failures are only printed; a missing file is skipped by the exists check.
     */
    fun deleteTempShareFile(context: Context) {
        try {
            getTempShareFile(context).also {
                if (it.exists()) {
                    it.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构建注入apk的信息
     */
    fun buildInjectInfo(eventParamHelper: EventParamHelper?): JSONObject {
        // A null helper yields an empty object; group_id and share_position default to "" when
        // absent.
        return JSONObject().apply {
            eventParamHelper?.let {
                put("group_id", it.getParam("group_id", ""))
                put("share_apk_position", it.getParam("share_position", ""))//分享卡片的位置
                put("share_apk_style", it.getParamValue("share_apk_style"))//分享apk的样式
                put("apk_source", it.getParamValue("apk_source"))//apk数据的来源
            }
        }
    }
}
