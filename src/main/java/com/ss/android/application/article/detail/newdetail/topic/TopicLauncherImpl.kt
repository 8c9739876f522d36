/*
 * Opens TopicDetailActivity with an intent that carries the topic id and impression id, plus event
 * params tagged with the topic. From a cell, the topic is the first entry of the cell's topic list
 * for cell type 90, or the article's first topic for article cells. Any other cell starts nothing.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.page.ActivityLauncher

class TopicLauncherImpl : TopicLauncher {
    override fun launchTopicFromCell(launcher: ActivityLauncher, context: Context, ref: CellRef, helper: EventParamHelper) {
        var topicId: Long
        var imprId: String
        val commentCount: Int

        // Cell type 90 carries its topics in topBuzzTopicList
        if (ref.cellType == 90) {
            val topTopics = ref.topBuzzTopicList
            // A missing or empty list means there is no topic to open, so the method returns
            // without launching.
            if (topTopics == null || topTopics.size < 1) return
            topicId = topTopics[0].id
            imprId = topTopics[0].imprId
            commentCount = topTopics[0].commentCount
        } else if (ref.isArticleCell()) {
            // Expects the article's topic list to have at least one entry. No comment count is
            // known here, so 0 is sent.
            topicId = ref.article.mTopicList[0].id
            imprId = ref.article.mImprId
            commentCount = 0
        } else {
            return
        }
        val category = TopicDetailActivity::class.java.name
        // The new params take the activity's class name as category.
        val param = EventParamHelper(helper, category)
        param.put("topic_id", topicId)
        param.put("impr_id", imprId)

        val intent = Intent(context, TopicDetailActivity::class.java)
        intent.putExtra("forum_id", topicId)
        intent.putExtra("topic_impr", imprId)
        intent.putExtra("COMMENT_COUNT", commentCount)
        intent.putExtras(param.toBundle(null))

        launcher.startActivityForResult2(intent)
    }

    override fun launchTopic(launcher: Activity, topicId: Long, helper: EventParamHelper) {
        // The impression id is read back from the caller's params rather than passed in. No
        // comment count is sent on this path.
        val imprId = helper.getString("impr_id")
        val category = TopicDetailActivity::class.java.name
        val param = EventParamHelper(helper, category)
        param.put("topic_id", topicId)

        val intent = Intent(launcher, TopicDetailActivity::class.java)
        intent.putExtra("forum_id", topicId)
        intent.putExtra("topic_impr", imprId)
        intent.putExtras(param.toBundle(null))
        // Unlike the cell path, this uses plain startActivity, so no result comes back to the
        // caller.
        launcher.startActivity(intent)
    }
}
