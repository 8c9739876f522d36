package com.ss.android.application.article.opinion

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostRequest
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * Process-wide registry: page classes and opener stay null until registered, so readers must
 * handle null.
 */
object OpinionNavigator {
    var postPageClass: Class<out Activity>? = null
        private set
    var detailPageClass: Class<out Activity>? = null
        private set
    var pageOpener: OpinionPageOpener? = null

    /**
     * A later registration replaces the earlier class; nothing keeps both.
     */
    fun registerPostPage(clazz: Class<out Activity>) {
        postPageClass = clazz
    }

    fun registerDetailPage(clazz: Class<out Activity>) {
        detailPageClass = clazz
    }

    class PostDraft {
        var draft: OpinionPostRequest? = null
        var createTime: Long = 0
        var updateTime: Long = 0
    }

    interface OpinionPageOpener {
        fun openEditorPage(opinion: OpinionPostRequest, activity: Activity, openDate: OpinionEditorPage?)

        /**
         * helper and source default to null; index is nullable but still has to be passed.
         */
        fun openOpinionPostPage(gid: String, helper: EventParamHelper? = null, context: Context, source: String? = null, index: Int?)
    }

    class Slot(val index: Int) {
        companion object {

        }
    }

    class TimeSpan {
        var startTime: Long = 0
        var endTime: Long = 0
    }

    class Interval {
        var startTime: Long = 0
            private set
        var endTime: Long = 0
            private set
    }
}
