/*
 * Extension functions on ShareDispatcher that turn share data into analytics events and send them
 * through StatisticManager. Both report functions follow the same steps. They fill an event data
 * object, set the silent flag, choose a share type, and call reportFollowStatus.
 * reportFollowStatus writes into the dispatcher's shared param helper before the event is built
 * from that helper. The dispatcher's channel then picks the event form: 5 builds a home page
 * event, 7 builds a secondary event, and any other value builds a V3 event with an extra key map.
 * The buffered events are flushed last.
 */
@file:JvmName("ShareEventReporter")

package com.ss.android.application.article.share.helpers

import android.content.Context
import android.text.TextUtils
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.event.AppEvents.ArticleShareEventData
import com.ss.android.framework.statistic.event.AppEvents.ShareEventData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.presenter.ShareDispatcher
import com.ss.android.application.social.FacebookManager
import com.ss.android.application.social.TwitterManager
import com.ss.android.buzz.event.Events
import com.ss.android.buzz.feed.component.follow.FollowStateStore
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.share.IShareSummary
import java.util.LinkedHashMap

/**
 * Short private accessors for the dispatcher's param helper and activity, used by every function
 * below.
 */
private val ShareDispatcher.eventParamHelper get() = mEventParamHelper
private val ShareDispatcher.activity get() = mActivity

fun ShareDispatcher.reportShareEvent(summary: IShareSummary?, result: String, mShareChannel: String?) {
    var silentShare = false
    // Nothing is reported unless both the summary and the channel name are present.
    if (summary == null || mShareChannel == null) return

    val shareEventData = ShareEventData().apply {
        // A fake group sets 1; other summaries leave the field null rather than 0.
        mFakeGroupRealShare = if (summary.isFakeGroup()) 1 else null
        this.mShareChannel = mShareChannel
        this.mResultType = result
        this.mShareView = summary.getShareView()
        this.mSystemShareChannel = summary.getSystemShareChannel()
        this.mIsLink = summary.getIsLink()
    }
    // Silence is judged from the system share channel here, not from the channel name. For
    // example, system channel "twitter" with Twitter logged in gives mIsSilent = 1.
    if (shareEventData.mSystemShareChannel != null && (shareEventData.mSystemShareChannel == "facebook" && FacebookManager.isLoggedIn() || shareEventData.mSystemShareChannel == "twitter" && TwitterManager.getInstance().isLoggedIn())) {
        silentShare = true
    }
    shareEventData.mIsSilent = if (silentShare) 1 else 0

    // The first matching case wins. A fake group whose channel is "whatsappapk" therefore reports
    // "group", not "apk".
    if (summary.isFakeGroup()) {
        shareEventData.mShareType = "group"
    } else if ("whatsappapk" == shareEventData.mShareChannel) {
        shareEventData.mShareType = "apk"
    } else if (summary.getShareView() != null && summary.getShareView() == "HomePage") {
        shareEventData.mShareType = "user"
    } else {
        shareEventData.mShareType = eventParamHelper.getParam("share_type", "group")
    }

    reportFollowStatus(article)

    // In the home page branch, missing params in the helper become empty strings.
    if (channel == 5) {
        shareEventData.mHomePageType = eventParamHelper.getParam("homepage_type", "").toString()
        shareEventData.mMediaId = eventParamHelper.getParam("media_id", "").toString()
        shareEventData.mUserId = eventParamHelper.getParam("user_id", "").toString()
        StatisticManager.onEvent(BaseApplication.getInstance() as Context, shareEventData.toHomePageEvent(eventParamHelper) as StatisticEvent)
    } else if (channel == 7) {
        StatisticManager.onEvent(BaseApplication.getInstance() as Context, shareEventData.toSecondaryEvent(eventParamHelper) as StatisticEvent)
    } else {
        val statEvent = shareEventData.toV3(eventParamHelper)
        // Keys are added in order, so later puts replace earlier ones. share_type overrides any
        // share_type in the summary's extra params, and a non-null option_id is stored under
        // media_id.
        val eventMap = LinkedHashMap<String, Any>()
        eventMap.putAll(summary.getExtraParams())
        eventMap.put("share_type", shareEventData.mShareType)
        val optionId = eventParamHelper.getStringParam("option_id")
        optionId?.let { eventMap.put("media_id", it) }
        if (summary.getShareView() != null && summary.getShareView() == "buzz_topic_detail_title_bar") {
            eventMap.put("topic_id", eventParamHelper.getParam("topic_id_detail_page", ""))
        }
        statEvent.combineMapV3(eventMap)
        StatisticManager.onEvent(BaseApplication.getInstance() as Context, statEvent as StatisticEvent)
    }

    StatisticManager.flush()
    // This runs after every channel branch. The WApk share result is sent with the raw result
    // string and the dispatcher's activity.
    Events.WApkShareResult.sendWApkShareResult(eventParamHelper, result, activity as Context)
}

/**
 * Works like reportShareEvent but from explicit fields. It has no fake-group share type and sends
 * no WApk result.
 */
fun ShareDispatcher.reportArticleShareEvent(typeStr: String, mShareView: String?, mSystemShareChannel: String?, mIsLink: Int, mSideBanner: Int?, isFakeGroup: Boolean, extraParams: Map<String, Any>?) {

    val articleShareEventData = ArticleShareEventData().apply {
        this.mArticleShareType = typeStr
        this.mSystemShareChannel = mSystemShareChannel
        this.mShareView = mShareView
        this.mIsLink = mIsLink
        this.mSideBanner = mSideBanner
        this.mFakeGroupRealShare = if (isFakeGroup) 1 else null
    }

    var silentShare = false
    // Silence is judged from typeStr, for example "facebook" while Facebook is logged in.
    if (articleShareEventData.mArticleShareType != null && (articleShareEventData.mArticleShareType == "facebook" && FacebookManager.isLoggedIn() || articleShareEventData.mArticleShareType == "twitter" && TwitterManager.getInstance().isLoggedIn())) {
        silentShare = true
    }
    articleShareEventData.mIsSilent = if (silentShare) 1 else 0

    // If the helper's share_type is empty, the default "group" is used.
    if ("whatsappapk" == articleShareEventData.mSystemShareChannel) {
        articleShareEventData.mShareType = "apk"
    } else if (mShareView != null && mShareView == "HomePage") {
        articleShareEventData.mShareType = "user"
    } else {
        val shareType = eventParamHelper.getParam("share_type", "")
        articleShareEventData.mShareType = if (TextUtils.isEmpty(shareType)) "group" else shareType
    }

    reportFollowStatus(article)

    if (channel == 5) {
        articleShareEventData.mHomePageType = eventParamHelper.getParam("homepage_type", "").toString()
        articleShareEventData.mMediaId = eventParamHelper.getParam("media_id", "").toString()
        articleShareEventData.mUserId = eventParamHelper.getParam("user_id", "").toString()
        StatisticManager.onEvent(BaseApplication.getInstance() as Context, articleShareEventData.toHomePageEvent(eventParamHelper) as StatisticEvent)
    } else if (channel == 7) {
        StatisticManager.onEvent(BaseApplication.getInstance() as Context, articleShareEventData.toSecondaryEvent(eventParamHelper))
    } else {
        val statEvent = articleShareEventData.toV3(eventParamHelper)
        val eventMap = LinkedHashMap<String, Any>()

        // In this method, extraParams are added after share_type, user_id, homepage_type and
        // topic_id, so a matching extra key replaces them. Only option_id can override the extras,
        // under media_id.
        eventMap.put("share_type", if (!TextUtils.isEmpty(articleShareEventData.mShareType)) articleShareEventData.mShareType else "group")
        if (mShareView != null && mShareView == "HomePage") {
            eventMap.put("user_id", eventParamHelper.getParam("user_id", ""))
            eventMap.put("homepage_type", eventParamHelper.getParam("homepage_type", ""))
        }
        if (mShareView != null && mShareView == "buzz_topic_detail_title_bar") {
            eventMap.put("topic_id", eventParamHelper.getParam("topic_id_detail_page", ""))
        }
        extraParams?.let { eventMap.putAll(it) }
        val optionId = eventParamHelper.getStringParam("option_id")
        optionId?.let { eventMap.put("media_id", it) }

        statEvent.combineMapV3(eventMap)
        StatisticManager.onEvent(BaseApplication.getInstance() as Context, statEvent as StatisticEvent)
    }

    StatisticManager.flush()
}

fun ShareDispatcher.reportFollowStatus(article: Article?) {
    try {
        // A null article or author id parses as 0. A non-numeric id throws NumberFormatException,
        // which the catch below swallows. In both that case and a null follow state, is_followed
        // is not written by this call.
        val authId = article?.mAuthorId ?: "0"
        val id = java.lang.Long.parseLong(authId)
        val state = FollowStateStore.getFollowState(id)
        if (state != null) {
            eventParamHelper.putParam("is_followed", if (state) 1 else 0)
        }
    } catch (e: Exception) {
        // The follow state is optional; failures are ignored
    }
}
