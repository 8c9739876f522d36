/*
 * Title bar for the topic detail screen. It inflates its own layout and routes back and more taps
 * through one throttled listener to a TitleBarCallback. It shows the topic title once data is
 * bound. Taps do nothing until setClickCallBack has been called.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.ThrottledClickListener
import com.ss.android.uilib.utils.ViewUtils

class TopicTitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var callback: TitleBarCallback? = null

    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            // One listener serves both buttons, so the view id picks which callback method runs.
            // Any other id is ignored.
            if (v?.id == R.id.topic_titlebar_back) {
                callback?.onBackClick()
            } else if (v?.id == R.id.topic_titlebar_more) {
                callback?.onMoreClick()
            }
        }
    }
    private val backView: View
    private val moreView: View
    private val titleBarTitle: View
    private val titleView: TextView

    init {
        // Inflates into this view as parent, so the findViewById calls below only work after this
        // line.
        View.inflate(context, R.layout.topic_detail_titlebar, this)
        backView = findViewById(R.id.topic_titlebar_back)
        moreView = findViewById(R.id.topic_titlebar_more)
        titleBarTitle = findViewById(R.id.topic_titleBar_title)
        titleView = findViewById(R.id.topic_title)
        backView.setOnClickListener(clickListener)
        moreView.setOnClickListener(clickListener)
    }

    fun setClickCallBack(callback: TitleBarCallback) {
        this.callback = callback
    }

    fun bindData(data: TopicDetailEntity) {
        // The title block is made visible only when data is bound.
        ViewUtils.setVisibility(titleBarTitle, VISIBLE)
        titleView.text = data.titleBar
    }
}
