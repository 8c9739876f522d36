/*
 * Shows a feed module as a titled vertical list of timeline rows, and hides it when the module has
 * no cells. The list, its layout manager and a timeline adapter are set up on construction.
 * bindPresenter then derives event parameters for the adapter, and bindData fills the header and
 * the list and decides visibility.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicArticleAdapter
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicTimelineView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView? = null
    private var adapter: TopicArticleAdapter? = null
    private var headerText: SSTextView? = null

    init {
        init()
    }

    private fun init() {
        inflate(context, R.layout.topic_timeline_layout, this)
        // Full width, height wrapping its content; the params are of RelativeLayout type.
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        headerText = findViewById(R.id.topic_timeline_header_text)
        recyclerView = findViewById(R.id.topic_timeline_list)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = TopicTimelineAdapter(context)
        recyclerView?.adapter = adapter
    }

    fun bindPresenter(presenter: TopicHost, srcEvent: EventParamHelper) {
        // Derives child event parameters from the caller's, tagged with this class name and with
        // show_part set to timeline, so events from the rows carry that value.
        val eventParamHelper = EventParamHelper(srcEvent, TopicTimelineView::class.java.name)
        eventParamHelper.put("show_part", "timeline")
        if (adapter != null) {
            adapter!!.setPresenter(presenter, eventParamHelper)
        } else {
            ErrorReporter.reportError(RuntimeException("Not initial adapter"))
        }
    }

    fun bindData(timeline: TopicModules.FeedModule) {
        val timelineItems = timeline.cells

        // Title and list are only filled when cells exist; an empty module leaves both untouched
        // and collapses the view with GONE, so it takes no space.
        if (timelineItems.isNotEmpty()) {
            headerText?.let {
                it.text = timeline.title
            }

            adapter?.run {
                setData(timelineItems)
            }

            // Set explicitly so a view bound with cells is shown even if it was hidden before.
            ViewUtils.setViewVisibility(this, View.VISIBLE)
        } else {
            // No items, hide the whole module
            ViewUtils.setViewVisibility(this, View.GONE)
        }
    }
}
