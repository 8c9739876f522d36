/*
 * Routes Abema deep links to AbemaBrowserActivity. openUri reads url, page_type and media_id from
 * the link and launches the browser for the two known page types. resolveIntent packs the same
 * values into a Bundle so a caller can start the activity itself. openProfile launches a profile
 * page from values the caller has already parsed. Only the profile branch of openUri reports a
 * click event, and that event reads its fields from the same uri again.
 */
package com.ss.android.article.pagenewark.business

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.article.pagenewark.navigation.DeepLinkRouter
import com.ss.android.framework.hybird.HybridBridge
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper

class AbemaDeepLinkRouter: DeepLinkRouter {
    override fun openUri(context: Context, eventParamHelper: EventParamHelper, uri: Uri) {
        val url = HybridBridge.getParameterString(uri, "url")
        val pageType = HybridBridge.getParameterString(uri, "page_type")
        val mediaId = HybridBridge.getParameterString(uri, "media_id")

        // A page_type other than these two, or a null one, matches no branch, so nothing is
        // launched or reported.
        when (pageType) {
            "abema_profile" -> {
                // If media_id is missing or not numeric (for example "12a"), the elvis return
                // leaves openUri before both the launch and reportAbemaClick.
                AbemaBrowserActivity.launcher.launch(
                        context,
                        eventParamHelper, url = url, mid = mediaId?.toLongOrNull() ?: return, type = pageType)
                reportAbemaClick(uri)
            }
            "abema_video" -> {
                // The group id is read only for video links and is required. A missing or
                // non-numeric value returns before the launch.
                val groupId = HybridBridge.getParameterString(uri, "group_id")
                // The param is written into the caller's helper before the group and media ids are
                // checked, so it stays set even when the launch is skipped.
                eventParamHelper.putParam("enter_from", "click_home_page_list")
                AbemaBrowserActivity.launcher.launch(
                        context,
                        eventParamHelper, url = url, groupId = groupId?.toLongOrNull() ?: return, mid = mediaId?.toLongOrNull() ?: return, type = pageType)
            }
        }
    }

    override fun resolveIntent(context: Context, uri: Uri): Intent? {
        val intent = Intent(context, AbemaBrowserActivity::class.java)

        val url = uri.getQueryParameter("url")
        val pageType = uri.getQueryParameter("page_type")
        val mediaId = uri.getQueryParameter("media_id")
        val groupId = uri.getQueryParameter("group_id")

        // A missing page_type, or a missing or non-numeric media_id (below), yields null; url may
        // still be null and is stored as such.
        if (pageType == null) {
            return null
        }

        // The group id and media id are stored as longs, under "group_id" and "user_id".
        val bundle = Bundle().apply {
            putString("bundle_abema_url", url)
            putString("bundle_abema_page_type", pageType)
            // Profile links carry no group id
            putLong("group_id", groupId?.toLong() ?: 0L)
            // Because apply is inline, this return null exits resolveIntent itself, so no Intent
            // is produced for a missing or non-numeric media_id.
            putLong("user_id", mediaId?.toLongOrNull() ?: return null)
        }
        // The receiving activity must read the values from the Bundle under "bundle_abema", not
        // from top-level extras.
        intent.putExtra("bundle_abema", bundle)
        return intent
    }

    override fun openProfile(
            context: Context,
            eventParamHelper: EventParamHelper,
            url: String,
            mediaId: Long) {
        AbemaBrowserActivity.launcher.launch(
                context,
                eventParamHelper, url = url, mid = mediaId, type = "abema_profile")
    }

    /**
     * This runs only after openUri's profile branch has parsed media_id to a Long.
     */
    private fun reportAbemaClick(uri: Uri) {
        val event = PageEvents.AbemaClickEvent()
        val clickBy = HybridBridge.getParameterString(uri, "click_by")
        // Missing click_by, position and search values are sent as empty strings.
        event.mClickBy = clickBy ?: ""
        val position = HybridBridge.getParameterString(uri, "position")
        event.mPosition = position ?: ""
        event.mOwner = "other"
        val mediaId = HybridBridge.getParameterString(uri, "media_id")
        event.mToUserID = mediaId.toLong()

        val extra = mutableMapOf<String, Any>()
        extra["search_id"] = HybridBridge.getParameterString(uri, "search_id") ?: ""
        extra["search_subtab_name"] = HybridBridge.getParameterString(uri, "search_subtab_name")
                ?: ""
        // The search fields are merged into the event before it is sent.
        event.combineMapV3(extra)
        StatisticManager.sendEvent(event)
    }

}
