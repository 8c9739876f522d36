package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.AppContextHolder
import com.ss.android.utils.app.TimeFormatter

abstract class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each holder gets its own formatter, bound to the app locale read when the holder is created.
     */
    protected val timeFormatter = TimeFormatter(AppContextHolder.appContext, AppData.inst().locale)
    /**
     * Every item layout's root must be an ImpressionView, or this cast throws.
     */
    val impressionView: ImpressionView
        get() = itemView as ImpressionView

    abstract fun bind(cellRef: CellRef, position: Int, isLast: Boolean)

}
