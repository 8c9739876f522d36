/*
 * Turns a chosen share type into a share. share() checks the type against a fixed set, builds a
 * share summary from the article (or an APK file for one type), starts the matching share activity
 * and reports the click. Outcomes come back through one listener, which publishes a ShareResult to
 * resultLiveData (0 failed, 1 success, 2 cancel), deletes any temporary share file, reports the
 * result for the channel and leaves the full screen state that share() turned on. The event
 * parameter helper is shared state: share() and reportShareStart() write keys into it, and it is
 * handed to the started share activities.
 */
package com.ss.android.application.article.share.presenter

import com.ss.android.application.article.share.helpers.reportArticleShareEvent
import com.ss.android.application.article.share.helpers.reportShareEvent
import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.cache.FeedCacheKey
import com.ss.android.application.article.share.ShareActionFactory
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.application.article.share.XenderShareActivity
import com.ss.android.application.article.share.base.ShareConfig
import com.ss.android.application.article.share.base.ShareDetailAction
import com.ss.android.application.article.share.detail.ShareDetailItemFactories
import com.ss.android.application.article.share.helpers.ShareSessionEvent
import com.ss.android.application.article.share.helpers.ShareSessionHolder
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.event2.ExposureRecord
import com.ss.android.buzz.share.ApkShareHelper
import com.ss.android.buzz.share.FileShareSummary
import com.ss.android.coremodel.SpipeItem
import com.ss.android.detailaction.ActionData
import com.ss.android.detailaction.ActionParam
import com.ss.android.detailaction.ArticleIdInfo
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import com.ss.android.share.ShareListener
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.file.AppFileProvider
import org.greenrobot.eventbus.EventBus

/**
 * dispatch share click item
 */
class ShareDispatcher(val mEventParamHelper: EventParamHelper,
                      val mActivity: Activity,
                      var article: Article?) {
    /**
     * These are the share types share() accepts; any other type makes it return false before
     * anything is built or reported.
     */
    private val supportedTypes = HashSet<Int>()
    /**
     * Passed to summary building and used as the watermark flag for the APK share; it starts true
     * and is never reassigned in this class.
     */
    private var enabled: Boolean = true;
    /**
     * Channel code passed to every batch report of actions and results; it defaults to 1.
     */
    var channel = 1

    /**
     * Values are set with setValue, so the listener must be called on the main thread, and each
     * outcome replaces the last one.
     */
    private val resultData = MutableLiveData<ShareResult>()
    val resultLiveData: LiveData<ShareResult> = resultData

    init {
        supportedTypes.add(0)
        supportedTypes.add(27)
        supportedTypes.add(1)
        supportedTypes.add(7)
        supportedTypes.add(3)
        supportedTypes.add(31)
        supportedTypes.add(30)
        supportedTypes.add(5)
        supportedTypes.add(2)
        supportedTypes.add(6)
        supportedTypes.add(8)
        supportedTypes.add(4)
        supportedTypes.add(25)
        supportedTypes.add(24)
        supportedTypes.add(29)
        supportedTypes.add(34)
        supportedTypes.add(26)
    }

    private val batchActionHelper = BatchActionHelper(mActivity, AppCore.getInstance())

    fun isSupported(shareType: Int): Boolean {
        return supportedTypes.contains(shareType)
    }

    /**
     * Handed to ShareProxyActivity.start with each proxied share. Each end callback first
     * publishes the result and deletes the temp share file, even for a null summary, and only then
     * returns early. The channel name used in reports comes from the summary's share type.
     */
    private val shareCallback = object : ShareListener {
        override fun onShareFailed(summary: IShareSummary?, e: ShareException?) {
            resultData.value = ShareResult(0, summary, e)
            ApkShareHelper.deleteTempShareFile(mActivity)

            if (summary == null) {
                return
            }
            val actionChannel = ShareActionFactory.getChannelName(summary.getShareType())

            if (article != null) {
                // Result code 2 marks a failure here; cancel uses 0 and success uses -1.
                batchActionHelper.reportShareResult(actionChannel, 2, channel, ArticleIdInfo(article!!), null)
            }

            this@ShareDispatcher.reportShareEvent(summary, "fail", actionChannel)

            // Undoes the full screen flag that share() set before starting the share.
            VideoCenter.getInstance().exitFullScreen()

            // For type 1 with an exception, that exception's message is shown. Otherwise a generic
            // failure toast appears, except in a release build when the message is
            // UNEXPECTED_RESUME, which shows nothing.
            if (summary.getShareType() == 1 && e != null) {
                ToastUtils.show(e.message, Toast.LENGTH_SHORT)
            } else if (AppConfig.IS_DEBUG || e == null || "UNEXPECTED_RESUME" != e!!.message) {
                ToastUtils.show(R.string.share_failed, Toast.LENGTH_SHORT)
            }

        }

        override fun onShareCancel(summary: IShareSummary?) {
            resultData.value = ShareResult(2, summary, null)
            ApkShareHelper.deleteTempShareFile(mActivity)

            if (summary == null) {
                return
            }
            val actionChannel = ShareActionFactory.getChannelName(summary.getShareType())

            if (article != null) {
                batchActionHelper.reportShareResult(actionChannel, 0, channel, ArticleIdInfo(article!!), null)
            }

            this@ShareDispatcher.reportShareEvent(summary, "cancel", actionChannel)
            VideoCenter.getInstance().exitFullScreen()

        }

        override fun onShareSuccess(summary: IShareSummary?) {
            resultData.value = ShareResult(1, summary, null)
            ApkShareHelper.deleteTempShareFile(mActivity)

            if (summary == null) {
                return
            }
            val actionChannel = ShareActionFactory.getChannelName(summary.getShareType())

            // The session event needs a fragment manager, so it is posted only from an
            // AppCompatActivity.
            if (mActivity is AppCompatActivity) {
                EventBus.getDefault().post(ShareSessionEvent(mActivity.supportFragmentManager, summary))
            }
            if (article != null) {
                batchActionHelper?.reportShareResult(actionChannel, -1, channel, ArticleIdInfo(article!!), null)
            }

            this@ShareDispatcher.reportShareEvent(summary, "success", actionChannel)
            VideoCenter.getInstance().exitFullScreen()

            // The count grows before the debug exposure record below, so that record carries the
            // new count. Without an article the record uses 0 for all three numbers.
            if (article != null) {
                article!!.mShareCount += 1
            }
            // This is posted even when there is no article, with a null item key.
            EventBus.getDefault().post(FeedCacheKey(3, article?.getItemKey()))
            if (AppConfig.IS_DEBUG) {
                EventBus.getDefault().post(ExposureRecord.ExposureCountRecord(article?.mGroupId?: 0,article?.mItemId?: 0,article?.mShareCount?: 0,true))
            }

            ToastUtils.show(R.string.ss_send_success, Toast.LENGTH_SHORT)
        }

        // Only reports the start; types other than 18, 3, 31 and 30 report nothing. Type 18 also
        // sets the summary's share channel to 1 and goes through reportShare, while the other
        // three report their channel name directly, including the sub type only in debug builds.
        override fun onShareStart(summary: IShareSummary?) {
            if (summary == null) {
                return
            }
            var shareType = summary.getShareType()
            when (shareType) {
                18 -> {
                    summary.setShareChannel(1)
                    reportShare("system",
                            summary.getGroupSource(),
                            summary.getEnterSource(),
                            1,
                            summary.isVideo(),
                            summary.getExtraParams())

                }
                3 -> {
                    this@ShareDispatcher.reportArticleShareEvent(
                            "whatsapp",
                            summary.getGroupSource(),
                            summary.getEnterSource(),
                            summary.getIsLink(),
                            if (AppConfig.IS_DEBUG) summary.getSubType() else null,
                            summary.isVideo(),
                            summary.getExtraParams())
                }
                31 -> {
                    this@ShareDispatcher.reportArticleShareEvent(
                            "whatsappapk",
                            summary.getGroupSource(),
                            summary.getEnterSource(),
                            summary.getIsLink(),
                            if (AppConfig.IS_DEBUG) summary.getSubType() else null,
                            summary.isVideo(),
                            summary.getExtraParams())
                }
                30 -> {
                    this@ShareDispatcher.reportArticleShareEvent(
                            "whatsapp_status",
                            summary.getGroupSource(),
                            summary.getEnterSource(),
                            summary.getIsLink(),
                            if (AppConfig.IS_DEBUG) summary.getSubType() else null,
                            summary.isVideo(),
                            summary.getExtraParams())
                }
            }
        }
    }

    var source: String? = ""

    /**
     * Reports with no sub type. The loosely typed extra map is cast to the map type the report
     * helper takes.
     */
    fun reportShare(actionType: String,
                    groupSource: String?,
                    enterSource: String?,
                    left: Int,
                    isVideo: Boolean,
                    ext: Map<String, Any?>?) {
        reportArticleShareEvent(
                actionType,
                groupSource,
                enterSource,
                left,
                null,
                isVideo,
                ext as Map<String, Any>?)
    }

    /**
     * Reports a share started outside share(), from its summary: the ids go into the event params
     * and the start is reported like share() does, with the position as the share view and the
     * action type as the system channel.
     */
    fun reportShareStart(actionType: String,
                         shareChannel: Int,
                         groupId: String?,
                         itemId: Long,
                         position: String?,
                         extraParams: Map<String, Any?>?) {
        mEventParamHelper.put("group_id", groupId)
        mEventParamHelper.put("item_id", itemId)
        mEventParamHelper.put("share_channel", shareChannel)
        reportShare(actionType, position, actionType, 1, false, extraParams)
    }

    /**
     * Returns false for an unsupported type or when no detail item exists for it. Otherwise it
     * starts the share flow, reports, and returns true even when no summary could be built, for
     * example with a null article.
     */
    fun share(shareType: Int,
              pagePosition: ActionParam,
              data: ActionData?): Boolean {
        if (!isSupported(shareType)) {
            return false
        }
        val item = ShareDetailItemFactories.createItem(shareType) ?: return false
        // Set before any share screen opens; each end callback of the listener calls
        // exitFullScreen.
        VideoCenter.getInstance().isFullScreen = true

        val config = ShareConfig.getInstance()
        val onekeyType = config?.oneKeyShareToPlatform ?: 0
        var summary: IShareSummary? = null

        // Written before the branch so that every path, the APK one included, carries the share
        // position.
        mEventParamHelper.put("share_position", pagePosition.paraName)

        when (shareType) {
            // This branch opens XenderShareActivity only from the granted callback and without
            // shareCallback, so no ShareResult comes from this path here. The keys below are set
            // once the request call returns, whatever its outcome.
            29 -> {
                summary = article?.buildShareSummary(mActivity, shareType, onekeyType, pagePosition, enabled)

                PermissionHelper.requestPermissions(mActivity, object : PermissionCallback {
                    override fun onGranted() {
                        summary?.let { XenderShareActivity.start(mActivity, it, mEventParamHelper) }
                    }

                    override fun onDenied(permission: MutableList<String>) {
                    }
                }, 5)
                mEventParamHelper.put("platform", "xender")
                mEventParamHelper.put("share_position", pagePosition.paraName)
                mEventParamHelper.put("is_silent_download_apk", 0)
                summary?.getExtraParams()
                        ?.put("is_silent_download_apk", 0)
            }
            31 -> {
                // An empty source or w_apk is replaced by z_apk before the APK is built; any other
                // source is kept.
                val apkSource = mEventParamHelper.get("apk_source", "")
                if (apkSource.isNullOrEmpty() || apkSource == "w_apk") {
                    mEventParamHelper.put("apk_source", "z_apk")
                }
                val output = ApkShareHelper.buildShareApk(AppContextHolder.sApplication,
                        AppFileProvider.getAuthority(BaseApplication.getInstance()),
                        mEventParamHelper)
                val uri = output?.apkUri
                val params = output?.extraMap
                // With no APK uri, no summary is made and no activity starts, but the item is
                // still reported below. Otherwise the builder's extra map is copied into the
                // summary's extras, and the enabled flag sets the watermark.
                if (uri != null) {
                    summary = FileShareSummary(uri, pagePosition.paraName, false)
                    val ext = (summary as FileShareSummary).getExtraParams()
                    ext.putAll(params!!)
                    (summary as FileShareSummary).setAddWaterMark(enabled)
                    ShareProxyActivity.start(mActivity, summary, shareCallback, mEventParamHelper)
                }
            }
            else -> {
                summary = article?.buildShareSummary(mActivity, shareType, onekeyType, pagePosition, enabled)

                // Only a type 34 share from a ShareDetailAction carries a session. Its id goes
                // into the summary, and the session is posted on the event bus before the proxy
                // activity starts.
                if (shareType == 34 && data is ShareDetailAction) {
                    summary?.setSessionId(data.shareSession?.getSessionId())
                    EventBus.getDefault().post(ShareSessionHolder(data.shareSession))
                }

                if (summary != null) {
                    ShareProxyActivity.start(mActivity, summary, shareCallback, mEventParamHelper)
                }
            }
        }

        // The click report depends on the item's enabled flag, but the action report after it does
        // not. For type 29, left is 0 and for every other type it is 1; isVideo stays false in
        // both cases.
        if (item.enabled) {
            val ext: Map<String, Any?>? = summary?.getExtraParams()
            var left = 1
            var isVideo = false
            if (shareType == 29) {
                left = 0
            } else {
                left = 1
                isVideo = false
            }

            reportShare(item.typeStr,
                    pagePosition.paraName,
                    item.systemChannelName,
                    left,
                    isVideo,
                    ext)
        }

        // Runs for every share that gets this far, whether or not a summary was built or an
        // activity started.
        batchActionHelper.reportAction(item.actionId, channel, article as SpipeItem?, null)

        return true
    }

}
