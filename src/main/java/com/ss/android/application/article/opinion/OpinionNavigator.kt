/*
 * Registry for opinion pages. The companion stores the Activity classes registered for the post
 * and detail pages, plus one public OpinionPageOpener field that other code assigns and reads
 * back. OpinionPageOpener routes editor and post-page requests, and its default methods forward to
 * the abstract ones. The nested classes are plain holders for a draft with timestamps and for time
 * ranges.
 */
package com.ss.android.application.article.opinion

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostRequest
import com.ss.android.framework.statistic.article.EventParamHelper

class OpinionNavigator {
  companion object {
    /**
     * Null until registerPostPage runs; each registration replaces the previous class, and
     * detailPageClass works the same way.
     */
    var postPageClass: Class<out Activity>? = null
        private set
    var detailPageClass: Class<out Activity>? = null
        private set
    /**
     * JvmField exposes this as a plain public static field, so Java callers assign it directly
     * with no setter in between.
     */
    @JvmField
    var pageOpener: OpinionPageOpener? = null

    /**
     * getPageOpener and getInstance both return this same field, which is null if nothing was
     * assigned.
     */
    fun getPageOpener(): OpinionPageOpener? = pageOpener

    fun getInstance(): OpinionPageOpener? = pageOpener

    fun registerPostPage(clazz: Class<out Activity>) {
        postPageClass = clazz
    }

    fun registerDetailPage(clazz: Class<out Activity>) {
        detailPageClass = clazz
    }
  }

    /**
     * Holds a draft request with creation and update times; all fields are mutable and start at
     * null or 0.
     */
    class PostDraft {
        var draft: OpinionPostRequest? = null
        var createTime: Long = 0
        var updateTime: Long = 0
    }

    interface OpinionPageOpener {
        fun openEditorPage(opinion: OpinionPostRequest, activity: Activity, openDate: OpinionEditorPage?)

        /**
         * A default implementation that only forwards to openEditorPage with the same arguments.
         */
        fun publish(opinion: OpinionPostRequest, activity: Activity, openDate: OpinionEditorPage?) =
            openEditorPage(opinion, activity, openDate)

        /**
         * The overload below fills source with its postParam and index with its cursor, and passes
         * null for helper.
         */
        fun openOpinionPostPage(gid: String, helper: EventParamHelper? = null, context: Context, source: String? = null, index: Int?)

        /** Opens the post page on a draft (postParam: the OpinionPostRequest as JSON) with the cursor at cursor. */
        fun openOpinionPostPage(gid: String, context: Context, postParam: String?, cursor: Int?) =
            openOpinionPostPage(gid, null, context, postParam, cursor)
    }

    class Slot(val index: Int) {
        companion object {

        }
    }

    class TimeSpan {
        var startTime: Long = 0
        var endTime: Long = 0
    }

    /**
     * Unlike TimeSpan, these times have private setters, so they stay 0 unless code inside the
     * class sets them.
     */
    class Interval {
        var startTime: Long = 0
            private set
        var endTime: Long = 0
            private set
    }
}
