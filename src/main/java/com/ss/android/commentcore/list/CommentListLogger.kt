/*
 * Ties the comment impression manager to the page's lifecycle. The constructor registers the
 * logger with the host, and resume restarts counting. Pause stops counting, then packs what was
 * collected and hands it to the reporter along with the event params.
 */
package com.ss.android.commentcore.list

import com.bytedance.article.common.impression.ImpressionManager
import com.ss.android.buzz.impression.ImpressionReporter
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.impression.ImpressionData
import com.ss.android.uilib.base.page.LifecycleListener
import com.ss.android.uilib.base.page.LifecycleListenerHost

/**
 * Counts comment impressions while the list's page shows and reports them when it pauses or goes
 * away.
 */
class CommentListLogger(
        host: LifecycleListenerHost,
        private val impressionManager: ImpressionManager<ImpressionData>,
        private val eventHelper: EventParamHelper
) : LifecycleListener {
    init {
        host.addLifecycleListener(this)
    }

    override fun onResume() {
        impressionManager.resumeImpressions()
    }

    override fun onPause() {
        impressionManager.pauseImpressions()
        // A report is sent on every pause, so each visible stretch of the page goes out as its own
        // batch.
        ImpressionReporter.reportImpressions(AppContextHolder.appContext, impressionManager.packImpressions(), eventHelper)
    }
}
