/*
 * RecyclerView adapter for the topic article list. It keeps its own copy of the cells and picks a
 * row layout by whether the article has a cover image. It binds each row and registers its
 * impression with the host's impression manager. Row taps come back through bindItem, which writes
 * a 1-based rank into the shared event params and passes them with the cell to the click handler.
 * setPresenter must be called before rows bind, or each row is skipped and an error is reported.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleUtils
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.TopicStats
import com.ss.android.application.article.detail.newdetail.topic.click.TopicClickHandler
import com.ss.android.application.article.detail.newdetail.topic.click.TopicDetailOpener
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper

open class TopicArticleAdapter(context: Context) : TopicBaseAdapter<CellRef, TopicViewHolder>() {
    private var presenter: TopicHost? = null
    private var eventParamHelper: EventParamHelper? = null
    /**
     * Replaced as a whole by setData, so the adapter never holds the caller's list.
     */
    private val data = ArrayList<CellRef>()

    private val helper: TopicClickHandler? = TopicDetailOpener(context)

    companion object {
        // Row types returned by getItemViewType, chosen by whether a cover image exists.
        const val VIEW_TYPE_RIGHT_IMAGE = 0
        const val VIEW_TYPE_NO_IMAGE = 1
    }

    override fun bindItem(item: CellRef, position: Int) {
        // A missing helper is reported, but the click is still passed on, with null params.
        if (eventParamHelper == null) {
            ErrorReporter.report(RuntimeException("mEventParamHelper == null"))
        }
        // Rank is position plus one, so the first row has rank 1. The same params object is shared
        // by all rows, so each tap overwrites the last rank.
        eventParamHelper?.put("rank", position + 1)
        helper?.handle(eventParamHelper, item)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val cellRef = data[position]
        val article = cellRef.article
        val host = presenter
        // Both the cell's article and the presenter are needed. Without either, the holder is left
        // unbound.
        if (article == null || host == null) {
            ErrorReporter.report(RuntimeException("Not NPE!"))
            return
        }
        val isLast = position == itemCount - 1
        holder.bind(cellRef, position, isLast)
        // Rank is set before the impression params are built, so they carry this row's rank. For
        // example, position 4 gives rank 5.
        eventParamHelper?.put("rank", position + 1)

        // If the host has no impression manager, no impression is recorded.
        host.impressionManager?.let {
            it.bindImpression(
                host.impressionTracker,
                TopicStats.buildArticleParams(article, eventParamHelper),
                holder.impressionView
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 -> LargeImageViewHolder(
                inflater.inflate(R.layout.topic_top_coverage_large_image_item, parent, false), this)
            VIEW_TYPE_NO_IMAGE -> TopicNoImageViewHolder(
                inflater.inflate(R.layout.topic_article_no_image_layout, parent, false), this)
            VIEW_TYPE_RIGHT_IMAGE -> TopicRightImageViewHolder(
                inflater.inflate(R.layout.topic_article_right_image_layout, parent, false), this)
            else -> {
                ErrorReporter.report(Throwable("Invalid ViewType!"))
                TopicRightImageViewHolder(
                    inflater.inflate(R.layout.topic_article_right_image_layout, parent, false), this)
            }
        }
    }

    fun setPresenter(presenter: TopicHost, eventParamHelper: EventParamHelper) {
        this.presenter = presenter
        this.eventParamHelper = eventParamHelper
    }

    override fun getItemViewType(position: Int): Int {
        val cellRef = data[position]
        val article = cellRef.article
        if (article == null) {
            ErrorReporter.report(Throwable("Article is Null!"))
            return -1
        }
        val cover = TopicArticleUtils.getCoverImage(article)
        // An article with only a middle image, or only one in the image list, still counts as
        // having a cover and gets the right-image row.
        return if (cover == null) VIEW_TYPE_NO_IMAGE else VIEW_TYPE_RIGHT_IMAGE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(newData: List<CellRef>) {
        data.clear()
        data.addAll(newData)
        // Always a full refresh, because no diff is computed.
        notifyDataSetChanged()
    }
}
