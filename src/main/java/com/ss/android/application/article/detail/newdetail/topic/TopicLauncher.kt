/*
 * Declares the two ways to open a topic detail screen. One takes an activity and a known topic id;
 * the other takes a feed cell and reads the topic from it.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.page.ActivityLauncher

interface TopicLauncher {
    fun launchTopic(launcher: Activity, topicId: Long, helper: EventParamHelper)

    /**
     * In TopicLauncherImpl, context builds the intent and the ActivityLauncher starts it for a
     * result.
     */
    fun launchTopicFromCell(launcher: ActivityLauncher, context: Context, ref: CellRef, helper: EventParamHelper)

    class DefaultTopicLauncher : TopicLauncher {
        override fun launchTopic(launcher: Activity, topicId: Long, helper: EventParamHelper) {
            TODO("not implemented")
        }

        override fun launchTopicFromCell(launcher: ActivityLauncher, context: Context, ref: CellRef, helper: EventParamHelper) {
            TODO("not implemented")
        }
    }
}
