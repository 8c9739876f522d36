/*
 * Base row holder for topic lists. Subclasses fill the row in bind. Each holder carries a time
 * formatter and exposes its root view for impression tracking.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.AppContextHolder
import com.ss.android.utils.app.TimeFormatter

abstract class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each holder gets its own formatter.
     */
    protected val timeFormatter = TimeFormatter(AppContextHolder.appContext)
    val impressionView: ImpressionView
        get() = itemView as ImpressionView

    abstract fun bind(cellRef: CellRef, position: Int, isLast: Boolean)

}
