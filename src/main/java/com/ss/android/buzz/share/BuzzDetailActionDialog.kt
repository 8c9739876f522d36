/*
 * Builds a share and action bottom dialog on top of ActionDialogBase: rows of action items, an
 * entry row, and a banner loaded from the network. The entry row either starts a contacts-invite
 * flow or shares the app's APK to WhatsApp, depending on a stored config. After initViews sets up
 * the row, launchBannerRequest calls fetchShareBanner on the API dispatcher and then switches to
 * the main dispatcher. There it shows the first banner and hides the row, or brings the row back
 * when there is no banner. fetchShareBanner keeps the raw response in BannerRefreshHelper and
 * reuses it while it is fresh and matches the app language.
 */
package com.ss.android.buzz.share

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.article.share.ActionDialogBase
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BannerResult
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.arouter.BuzzRouter
import com.ss.android.buzz.event.Events
import com.ss.android.buzz.permission.requestContactsPermission
import com.ss.android.buzz.util.ContactLoader
import com.ss.android.buzz.util.ResultCallback
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem
import com.ss.android.detailaction.ActionParam
import com.ss.android.detailaction.SpacingItemDecoration
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.NetworkClient
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.share.ShareCallback
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.recyclerview.DrawableDividerDecoration
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.logException
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.app.UrlBuilder
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * data holds the rows of action items, with one inner list per row. actionConfig, callback and
 * cancelable are passed through to ActionDialogBase unchanged.
 */
class BuzzDetailActionDialog(context: Activity, cancelable: Boolean, private val actionConfig: ActionParam?, callback: ActionDialog.ActionCallback<*, *>?, data: MutableList<out MutableList<out ActionItem>>, private val eventParamHelper: EventParamHelper, private val shareCallback: ShareCallback, val networkClient: NetworkClient, val requestContext: ApiConfig) : ActionDialogBase(context, cancelable, actionConfig, callback, data) {
    private val layoutId = R.layout.buzz_action_dialog
    private var bannerParentView: View? = null
    private var shareApkLayout: View? = null

    override fun getLayoutId(): Int = layoutId
    override fun createItemDecoration(): RecyclerView.ItemDecoration = DrawableDividerDecoration(mActivity, R.drawable.share_panel_divider, 16, 16, false)

    /**
     * A single instance is kept so that addDividerDecoration can find it by identity on a
     * RecyclerView that already has it.
     */
    private val itemDecoration: RecyclerView.ItemDecoration = SpacingItemDecoration(0, ViewUtils.dpToPx(context, 6).roundToInt())

    /**
     * Outer adapter with one holder per position of dataList. Each holder's inner RecyclerView is
     * filled through setupRecyclerView with that row's items.
     */
    private val actionAdapter = object : RecyclerView.Adapter<ActionDialog.ActionViewHolder>() {
        fun createHolder(parent: ViewGroup, viewType: Int): ActionDialog.ActionViewHolder = ActionDialog.ActionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.abs_action_column, parent, false))
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createHolder(parent, viewType)
        override fun getItemCount() = dataList.size
        fun bindHolder(holder: ActionDialog.ActionViewHolder, position: Int) = setupRecyclerView(holder.recyclerView, dataList[position])
        override fun onBindViewHolder(holder: ActionDialog.ActionViewHolder, position: Int) = bindHolder(holder, position)
    }

    override fun createAdapter(): RecyclerView.Adapter<ActionDialog.ActionViewHolder> = actionAdapter

    /**
     * Used by both the contacts upload and the permission-denied path. Each call shows a toast,
     * sets result, position and error_code (which may be null), and reports a OneClickShare event.
     */
    val shareResultListener = object : ResultCallback {
        override fun onResult(success: Boolean, errorCode: String?) {
            if (success) {
                ToastUtils.show(R.string.buzz_invited, Toast.LENGTH_SHORT)
                eventParamHelper.putParam("result", "success")
            } else {
                ToastUtils.show(R.string.buzz_error, Toast.LENGTH_SHORT)
                eventParamHelper.putParam("result", "fail")
            }
            eventParamHelper.putParam("one_click_share_position", "floating_window")
            eventParamHelper.putParam("error_code", errorCode)
            StatisticManager.report(Events.OneClickShare(eventParamHelper))
        }
    }

    /**
     * Adds the spacing after the base divider, at most once per RecyclerView. If a rebound holder
     * already carries this same instance, the loop returns early, so the spacing does not stack.
     */
    override fun addDividerDecoration(recyclerView: RecyclerView, list: MutableList<out ActionItem>) {
        super.addDividerDecoration(recyclerView, list)
        for (i in 0 until recyclerView.itemDecorationCount) {
            if (recyclerView.itemDecorationCount > 0 && recyclerView.getItemDecorationAt(i) == itemDecoration) {
                return
            }
        }
        recyclerView.addItemDecoration(itemDecoration)
    }

    override fun initViews() {
        super.initViews()
        bannerParentView = dialogView?.findViewById(R.id.net_banner_parent)
        shareApkLayout = dialogView?.findViewById<View>(R.id.buzz_action_dialog_share_apk_layout)?.apply {
            // Only inviteFriendsEnable == true selects the invite branch. False and null both fall
            // through to the WhatsApp branch.
            val cfg = BuzzSPModel.ugShareDialogTitleConfig.value
            if (cfg.inviteFriendsEnable == true) {
                visibility=View.VISIBLE
                //Update the content.
                findViewById<TextView>(R.id.buzz_action_dialog_share_apk_hint).text = cfg.inviteText
                setOnClickListener {
                    // Invite by address book.
                    showInviteDialog()
                }
            } else {
                // The WhatsApp entry is shown only when a WhatsApp version name can be read, so it
                // stays hidden if WhatsApp is absent.
                visibility = if (AppUtils.getWhatsAppVersionName(this@BuzzDetailActionDialog.context).isNullOrEmpty()) View.GONE else View.VISIBLE

                setOnClickListener {
                    shareToWhatsApp()
                    dismiss()
                }

                val icon = findViewById<View>(R.id.share_icon)
                val btn = findViewById<View>(R.id.share_btn)
                // When the flag is true, the button is shown instead of the icon; otherwise the
                // icon is shown instead of the button.
                if (BuzzSPModel.shareDialogActionIconVisibility.value) {
                    icon.visibility = View.GONE
                    btn.visibility = View.VISIBLE
                } else {
                    icon.visibility = View.VISIBLE
                    btn.visibility = View.GONE
                }

                dialogView?.run {
                    findViewById<TextView>(R.id.buzz_action_dialog_share_apk_hint)?.run {
                        // An empty stored title falls back to the formatted string that includes
                        // the app name.
                        text = BuzzSPModel.shareApkTitle.value.ifEmpty { context.getString(R.string.buzz_share_apk_to_whatsapp, context.getString(R.string.app_name)) }
                    }
                }
            }
        }

        // Runs after shareApkLayout is resolved, because the main-thread part of the request hides
        // or shows that view.
        launchBannerRequest()
        StatisticManager.report(Events.MoreButtonClick())
    }

    private fun launchBannerRequest() {
        // fetchShareBanner can block on the network, so it runs on the API dispatcher. Only the
        // view updates move to the main dispatcher.
        CoroutineScope(ExecutorProvider.apiDispatcher).launch {
            val banner = fetchShareBanner()
            withContext(ExecutorProvider.fastMainDispatcher) {
                // Only the first banner is used, and showing it replaces the share row.
                val item = banner.banners?.firstOrNull()
                if (item != null) {
                    shareApkLayout?.visibility = View.GONE

                    val imageUrl = item.banner_image?.getFirstUrl() ?: ""
                    val clickUrl = item.banner_click_url ?: ""
                    // The server's refresh interval, in hours, is stored and decides how long the
                    // next fetchShareBanner reuses the cache.
                    item.refreshInterval?.let {
                        BannerRefreshHelper.setBannerRefreshInterval(it)
                    }
                    showBanner(imageUrl, clickUrl)
                    reportBannerShow(clickUrl)
                }

                // Both a null and an empty banner list bring the share layout back when its entry
                // is available, including after a failed fetch.
                if (banner.banners.isNullOrEmpty() &&
                        (BuzzSPModel.ugShareDialogTitleConfig.value.inviteFriendsEnable == true ||
                                !AppUtils.getWhatsAppVersionName(this@BuzzDetailActionDialog.context).isNullOrEmpty()))
                    shareApkLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun reportBannerShow(url: String) {
        StatisticManager.report(BannerShowEvent().apply { combineMapV3(mapOf("url" to url)) })
    }

    private fun reportBannerClick(url: String) {
        StatisticManager.report(BannerClickEvent().apply { combineMapV3(mapOf("url" to url)) })
    }

    private class BannerShowEvent : BaseStatisticEvent() {
        override fun getTagName(): String = "activity_banner_show"
    }

    private class BannerClickEvent : BaseStatisticEvent() {
        override fun getTagName(): String = "activity_banner_click"
    }

    /**
     * A click reports the banner click and then opens the URL through the router. A null clickUrl
     * skips both steps.
     */
    private fun showBanner(imageUrl: String?, clickUrl: String?) {
        if (imageUrl == null) return
        bannerParentView?.findViewById<SSImageView>(R.id.iv_activity_banner)?.run {
            setPlaceholder(R.drawable.default_simple_image_holder_listpage)?.loadUrl(imageUrl)
        }
        bannerParentView?.setOnClickListener {
            clickUrl?.let { reportBannerClick(it) }
            clickUrl?.let { BuzzRouter.getInstance().openUrl(context, it) }
        }
    }

    /**
     * Returns a cached or freshly fetched result and never throws. A stored time of 0 means
     * nothing has been cached. Example: with an interval of 2, the window is 2 × 3,600,000 =
     * 7,200,000 ms, so a cache stored 1 hour ago is reused and one stored 3 hours ago is fetched
     * again.
     */
    private fun fetchShareBanner(): BannerResult {
        // Reuse the cached response while it is fresh and matches the app language.
        val lastShowTime = BannerRefreshHelper.getBannerLastShowTime()
        if (lastShowTime != 0L &&
                System.currentTimeMillis() - lastShowTime < BannerRefreshHelper.getBannerRefreshInterval() * 3600000L
                && BannerRefreshHelper.getBannerLanguage() == AppLocaleManager.getLocale().language) {
            val dataJson = BannerRefreshHelper.getBannerResult()
            if (!TextUtils.isEmpty(dataJson)) {
                try {
                    val data = GsonProvider.getDefaultGson().fromJson<BaseResp<BannerResult>>(dataJson, CachedBannerTypeToken().type)

                    // A 403 status, a failed response, or null data raises an exception. The catch
                    // logs it and the code falls through to the network request.
                    if (data.getPermissionStatus() == 403) {
                        throw ForbiddenException(data.getPermissionStatus());
                    }

                    if (!data.isSuccess) {
                        throw ServerRespException(data.errorCode, json = JsonParser().parse(dataJson))
                    }

                    // Null data throws here, which sends control to the network request in the
                    // same way.
                    return data.data!!
                } catch (e: Exception) {
                    e.logException()
                }
            }
        }

        val urlBuilder = UrlBuilder("${requestContext.apiHost}/api/${requestContext.version}/community/banner")
        urlBuilder.addParam("type", 1)
        return try {
            val dataJson = networkClient.get(urlBuilder.build())
            // The raw JSON, the time and the language are stored before parsing. The cached path
            // therefore repeats the same 403 and success checks when it reads the response back.
            BannerRefreshHelper.setBannerResult(dataJson)
            BannerRefreshHelper.setBannerLastShowTime(System.currentTimeMillis())
            BannerRefreshHelper.setBannerLanguage(AppLocaleManager.getLocale().language)
            val data = GsonProvider.getDefaultGson().fromJson<BaseResp<BannerResult>>(dataJson, BannerTypeToken().type)

            if (data.getPermissionStatus() == 403) {
                throw ForbiddenException(data.getPermissionStatus());
            }

            if (!data.isSuccess) {
                throw ServerRespException(data.errorCode, json = JsonParser().parse(dataJson))
            }
            data.data!!

        } catch (e: Exception) {
            // Network, parse and server failures all return a default BannerResult instead of an
            // exception.
            BannerResult()
        }
    }

    /**
     * Type token for parsing the network response. CachedBannerTypeToken declares the same generic
     * type and is used for the cached JSON.
     */
    class BannerTypeToken : TypeToken<BaseResp<BannerResult>>()

    class CachedBannerTypeToken : TypeToken<BaseResp<BannerResult>>()

    /**
     * Requests contacts permission. When it is granted, contacts are uploaded if the last upload
     * has expired, using the "floating_window_multi" source. The outcome arrives through
     * shareResultListener, and the dialog closes.
     */
    private fun showInviteDialog() = activity.requestContactsPermission(eventParamHelper, object : PermissionCallback {
        override fun onGranted() {
            ContactLoader.uploadContactIfExpired(context,networkClient, requestContext, shareResultListener, "floating_window_multi")
            dismiss()
        }

        override fun onDenied(permissions: MutableList<String>?) {
            ToastUtils.show(R.string.buzz_error, Toast.LENGTH_SHORT)
            // shouldShowRequestPermissionRationale returns false when Android will not explain the
            // request again, for example after "don't ask again". In that case the invite page is
            // opened instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS).not()) {
                com.bytedance.router.SmartRouter.buildRoute(activity, "//buzz/invite").withParam("extra_from", "invite_friend_page").open()
            }
            // A denial is reported as a failure with the "no_permission" code, so it produces the
            // same toast and event as a failed upload.
            shareResultListener.onResult(false, "no_permission")
            dismiss()
        }
    })

    fun shareToWhatsApp() {
        shareBannerFile()
    }

    /**
     * Nothing is shared when buildShareApk returns null. The share source is
     * "buzz_card_more_banner" when actionParam's paraName is "buzz_card_more", and
     * "navigation_bar_banner" otherwise. The helper's extra parameters are copied into the
     * summary.
     */
    private fun shareBannerFile() {
        val context = context
        val result = ApkShareHelper.buildShareApk(context, AppFileProvider.getAuthority(context), eventParamHelper)
        if (result != null) {
            ShareProxyActivity.start(context,
                FileShareSummary(result.apkUri, if (actionParam?.paraName == "buzz_card_more") "buzz_card_more_banner" else "navigation_bar_banner").apply {
                    extraParams.putAll(result.extraMap)
                }, shareCallback)
        }
    }

    /**
     * Cancelling also dismisses the dialog after the base cancel handling.
     */
    override fun cancel() {
        super.cancel()
        dismiss()
    }

    /**
     * Collapsed height is 48dp and expanded height is 60dp, rounded to pixels. For example, at
     * density 2.0 they are 96 px and 120 px.
     */
    override fun getCollapsedHeight(): Int = ViewUtils.dpToPx(context, 48f).roundToInt()

    override fun getExpandedHeight(): Int = ViewUtils.dpToPx(context, 60f).roundToInt()
}
