/*
 * Shows a Twitter module as a titled horizontal tweet list and reports a show event when the list
 * scrolls into view. bindPresenter must run before any event is sent, because it creates the event
 * parameters the check uses. bindData fills the list or hides the view. While the view is
 * attached, a view-tree scroll listener reruns the visibility check, which sends the event once
 * per stretch on screen.
 */
package com.ss.android.application.article.detail.newdetail.topic.twitter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.topic.event.TopicFromTwitterShowEvent
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TopicTwitterView constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val headerText: SSTextView
    private val recyclerView: RecyclerView
    private val adapter: TopicTwitterAdapter
    /**
     * Reset whenever the view leaves its parent's visible area, which lets the event fire again
     * when it comes back.
     */
    private var visibilityReported = false
    private lateinit var eventParams: EventParamHelper

    init {
        inflate(context, R.layout.topic_twitter_layout, this)
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        headerText = findViewById(R.id.topic_twitter_header_text)
        recyclerView = findViewById(R.id.topic_twitter_list)
        adapter = TopicTwitterAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // RecyclerView zeroes outRect before this call, so sides left unset stay 0.
            // Neighbouring tweets end up 10dp apart (5 + 5), with 16dp at both ends of the list.
            // With a single tweet, position 0 matches first and gets 16dp left and only 5dp right.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val itemPosition = parent.getChildAdapterPosition(view)

                when (itemPosition) {
                    0 -> {
                        outRect.left = ViewUtils.dip2Px(context, 16f).toInt()
                        outRect.right = ViewUtils.dip2Px(context, 5f).toInt()
                    }
                    adapter.itemCount - 1 -> {
                        // Last item
                        outRect.set(ViewUtils.dip2Px(context, 5f).toInt(), 0, ViewUtils.dip2Px(context, 16f).toInt(), 0)
                    }
                    else -> {
                        outRect.set(ViewUtils.dip2Px(context, 5f).toInt(), 0, ViewUtils.dip2Px(context, 5f).toInt(), 0)
                    }
                }
            }
        })
    }

    fun bindPresenter(presenter: TopicHost, srcEvent: EventParamHelper) {
        eventParams = EventParamHelper(srcEvent, TopicTwitterView::class.java.name)
        eventParams.put("show_part", "from_twitter")
        adapter.setEventContext(presenter, eventParams)
    }

    fun bindData(twitter: TopicModules.TwitterModule) {
        val items = twitter.items
        // The title is set even for an empty module, which then goes GONE and keeps the adapter's
        // earlier data.
        headerText.text = twitter.title
        if (items.isEmpty()) {
            ViewUtils.setViewVisibility(this, View.GONE)
            return
        }

        adapter.setData(items)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerScrollListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterScrollListener()
    }

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { checkVisibility() }
    /**
     * Guards against adding the same listener twice, or removing one that was never added, across
     * attach and detach.
     */
    private var attached: Boolean = false

    private fun registerScrollListener() {
        if (!attached) {
            attached = true
            viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }
    }

    private fun unregisterScrollListener() {
        if (attached) {
            attached = false
            viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
    }

    // Sends the show event once while more than 20% of the view is inside its parent
    private fun checkVisibility() {
        if (visibility != View.VISIBLE || parent == null) return

        val parent = parent as View
        val rect = Rect()
        val visible = getGlobalVisibleRect(rect)
        val parentRect = Rect()
        parent.getGlobalVisibleRect(parentRect)
        var sufficientlyVisible = false

        if (visible) {
            val visibleTop = rect.top
            val visibleBottom = rect.bottom
            // A view lying entirely above or below the parent's visible box counts as off screen
            // and re-arms the event.
            if (visibleBottom <= parentRect.top) {
                visibilityReported = false
            } else if (visibleTop >= parentRect.bottom) {
                visibilityReported = false
            } else {
                val visibleWidth = rect.width()
                val visibleHeight = rect.height()
                val viewWidth = width
                val viewHeight = height

                // Both ratios compare the clipped visible size to the full size, and the smaller
                // one must exceed 0.2. A 1080x500 view showing 1080x90 gives min(1.0, 0.18) =
                // 0.18, so no event; at 1080x120 it gives 0.24 and the event is sent. Exactly 20%
                // does not count.
                val visibleXPercentage = visibleWidth / viewWidth.toFloat()
                val visibleYPercentage = visibleHeight / viewHeight.toFloat()
                val visibleEnoughPercentage = 0.2f
                sufficientlyVisible = Math.min(visibleXPercentage, visibleYPercentage) > visibleEnoughPercentage
            }
        } else {
            // getGlobalVisibleRect returns false when no part is visible; this also re-arms the
            // event.
            visibilityReported = false
        }

        // A partly visible view at or under the threshold neither sends nor re-arms, so scrolling
        // within that band cannot repeat the event.
        if (sufficientlyVisible && !visibilityReported) {
            visibilityReported = true
            StatisticManager.sendEvent(TopicFromTwitterShowEvent(eventParams))
        }
    }
}
