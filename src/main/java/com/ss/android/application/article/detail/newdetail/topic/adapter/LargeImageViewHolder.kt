/*
 * Row holder that shows an article with a large cover image, its title, source, publish time and
 * tag. bind records the cell and position so that a tap on the row can hand them back to the
 * adapter's bindItem. Cells without an article are skipped and leave the row's views as they were.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleUtils
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.utils.kit.string.StringUtils

class LargeImageViewHolder(itemView: View, val adapter: TopicBaseAdapter<CellRef, TopicViewHolder>) : TopicViewHolder(itemView) {
    /**
     * Set in bind only when the cell has an article. A tap before any such bind does nothing.
     */
    private var currentCell: CellRef? = null
    /**
     * Zero-based adapter position. The adapter turns it into a 1-based rank when the row is
     * tapped.
     */
    private var position = 0
    private val contentView: TextView = itemView.findViewById(R.id.topic_large_image_content)
    private val sourceView: TextView = itemView.findViewById(R.id.topic_large_image_source_name)
    private val imageView: RoundCornerImageView = itemView.findViewById(R.id.topic_large_image_img)
    private val timeView: TextView = itemView.findViewById(R.id.topic_article_large_image_time)
    private val tagView: TextView = itemView.findViewById(R.id.topic_large_image_info_tag_item)

    init {
        itemView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                currentCell?.let { adapter.bindItem(it, position) }
            }
        })
    }

    override fun bind(cellRef: CellRef, position: Int, isLast: Boolean) {
        this.position = position
        val article = cellRef.article
        if (article != null) {
            currentCell = cellRef
            contentView.text = article.mTitle?.trim()
            if (StringUtils.isEmpty(article.mTitle)) {
                // An empty or null title is reported, but the rest of the row is still bound.
                ErrorReporter.report(Throwable("No Title!"))
            }
            // A non-empty author name wins over the source. For example, an empty author with
            // source set shows the source.
            val sourceName = if (!StringUtils.isEmpty(article.mAuthorName)) article.mAuthorName else article.mSource
            this.sourceView.text = sourceName
            this.timeView.text = timeFormatter.format(itemView.context, article.mPublishTime)
            TopicArticleUtils.bindTagView(article, this.tagView)
            bindImage(article)
        }
    }

    private fun bindImage(article: Article) {
        // Uses the same large, middle, then list order as the adapter's view-type choice.
        val imageInfo = TopicArticleUtils.getCoverImage(article)
        if (imageInfo != null) {
            imageView.placeholder(R.drawable.venus_default_simple_image_placeholder).loadImage(imageInfo)
        }
    }
}
