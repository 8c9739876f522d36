/*
 * Builds a timeline row: a time label and a connecting vertical line beside an article body
 * inflated lazily from a view stub. The body is handled by an image or no-image article holder,
 * chosen by the view type passed in as position. Each bind forwards to that holder, then fills the
 * time label and the line.
 */
package com.ss.android.application.article.detail.newdetail.topic.timeline

import android.os.Build
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicBaseAdapter
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicNoImageViewHolder
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicRightImageViewHolder
import com.ss.android.application.article.detail.newdetail.topic.adapter.TopicViewHolder
import com.ss.android.article.whatshot.R

class TopicTimelineViewHolder(view: View, adapter: TopicBaseAdapter<CellRef, TopicViewHolder>, private val position: Int)
    : TopicViewHolder(view) {

    private val rootView = view
    private val indicatorText: TextView = rootView.findViewById(R.id.topic_timeline_time_indicator)
    private val verticalLine: View = rootView.findViewById(R.id.topic_timeline_v_line)
    private val includedStub: ViewStub = rootView.findViewById(R.id.topic_timeline_included_layout)
    private lateinit var includedViewHolder: TopicViewHolder
    private lateinit var includedView: View

    private val adapter = adapter

    override fun bind(cellRef: CellRef, position: Int, isLastItem: Boolean) {
        // View type 0 shows the article with a right-side image, others without image
        if (!::includedViewHolder.isInitialized) {
            // The stub is inflated only on the first bind; a ViewStub can be inflated once, so a
            // recycled holder reuses the same body and inner holder on later binds.
            includedStub.layoutResource = if (this.position == 0) R.layout.topic_article_right_image_layout else R.layout.topic_article_no_image_layout
            includedView = includedStub.inflate()
            includedViewHolder = if (this.position == 0)
                TopicRightImageViewHolder(rootView, adapter)
            else TopicNoImageViewHolder(rootView, adapter)
        }
        includedViewHolder.bind(cellRef, position, isLastItem)

        // A cell without an article sets the label's text to null, which leaves it empty.
        indicatorText.text = cellRef.article?.let {
            timeFormatter.formatPublishTime(rootView.context, it.mPublishTime)
        }
        // INVISIBLE keeps the line's space, so the last row stays aligned while drawing no line
        // below it.
        verticalLine.visibility = if (isLastItem) View.INVISIBLE else View.VISIBLE


        // View.setBackground exists from API 16, hence the version check before clearing the
        // inflated body's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            includedView.background = null
        }
    }
}
