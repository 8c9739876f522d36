/*
 * Opens opinion editing screens on behalf of OpinionNavigator. The editor path hands everything to
 * OpinionUgcUtil.doRepost. The post page path builds an Intent for OpinionPostActivity with the
 * entry source, the cursor position, optional repost data and a derived copy of the event
 * parameters, then starts it directly.
 */
package com.ss.android.application.app.opinions.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.application.article.opinion.OpinionEditorPage
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.ugc.OpinionPostModels
import com.ss.android.framework.statistic.article.EventParamHelper

class OpinionPostLauncher : OpinionNavigator.OpinionPageOpener {
    override fun openEditorPage(opinionRepostBean: OpinionPostModels.OpinionPostRequest, activity: Activity, source: OpinionEditorPage?) {
        OpinionUgcUtil.doRepost(opinionRepostBean, activity, source)
    }

    override fun openOpinionPostPage(
        enterFrom: String,
        eventParamHelper: EventParamHelper?,
        context: Context,
        repostData: String?,
        cursorPosition: Int?
    ) {
        val intent = Intent(context, OpinionPostActivity::class.java)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, as in
        // openDetail.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("post_cursor_position", cursorPosition)
        intent.putExtra("enter_from", enterFrom)
        if (eventParamHelper != null)
            // The derived event parameters are labelled with OpinionPostActivity's full class
            // name, unlike openDetail, which uses the caller's simple class name.
            intent.putExtras(EventParamHelper(eventParamHelper, OpinionPostActivity::class.java.name).toBundle(null))

        repostData?.let { intent.putExtra("bundle_opinion_repost_data", it) }
        context.startActivity(intent)
    }
}
