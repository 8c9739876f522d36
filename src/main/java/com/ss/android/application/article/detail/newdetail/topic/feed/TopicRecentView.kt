/*
 * Shows a titled vertical list of feed cells for a topic detail page, built from a feed module's
 * cells and title. Construction inflates the layout and sets up the list. The list stays empty
 * until bindPresenter runs, which derives a TopicDetailPresenter and an ArticleListAdapter from
 * the TopicPresenter's host, registers them with that host and loads the data. An item decoration,
 * attached during binding, restyles each row's child views whenever the RecyclerView asks for item
 * offsets. The decoration reads mAdapter, so it must not run before bindPresenter has set the
 * adapter.
 */
package com.ss.android.application.article.detail.newdetail.topic.feed

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.mainpage.BottomTabConstants
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailPresenter
import com.ss.android.application.article.detail.newdetail.topic.TopicHost
import com.ss.android.application.article.detail.newdetail.topic.TopicPresenter
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicModules
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.article.whatshot.R
import com.ss.android.framework.impression.ImpressionHelper
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.UIUtils
import java.lang.ref.WeakReference

class TopicRecentView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Together with mAdapter, this is assigned only in bindPresenter's TopicPresenter branch with
     * a non-null host. Reading either one before that, or after the error branches, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mArticleListContext: TopicDetailPresenter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: ArticleListAdapter
    private lateinit var mTitle: SSTextView
    /**
     * Computed lazily because they need the view's context. toInt truncates the pixel value rather
     * than rounding it.
     */
    private val dp1 by lazy { UIUtils.dpToPx(1, context).toInt() }
    private val dp16 by lazy { UIUtils.dpToPx(16, context).toInt() }

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so the lookups search only this view's own subtree.
        View.inflate(context, R.layout.topic_detail_recent_view, this).also {
            mRecyclerView = it.findViewById(R.id.topic_recent_list)
            mTitle = it.findViewById(R.id.topic_recent_header_text)
        }
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Full width, height wrapping the list. A parent that adds this view with its own params
        // replaces these.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * outRect is never changed, so no spacing is added. The callback is used only as a hook that
     * runs for every laid-out row and resets that row's child views. Rows are recycled, so every
     * visibility set here is applied again on each pass.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // NO_POSITION is -1, so the first test already covers it.
            if (position < 0 || position == RecyclerView.NO_POSITION) {
                return
            }
            if (state.itemCount <= 0) {
                return
            }
            // The item count in the adapter, or 0 when it has no items. It is used to find the
            // last row: with 5 items, only position 4 is last.
            val total = mAdapter.items?.size ?: 0
            // topic内opinion的信息流
            (view as? ViewGroup)?.let { group ->
                val childCount = group.childCount
                if (childCount > 0) {
                    // A position past the end of the list gives null, and that row is styled as a
                    // normal feed cell.
                    val isOpinion = mAdapter.items?.getOrNull(position)?.article?.isOpinion() ?: false
                    if (isOpinion) {
                        group.findViewById<SSImageView>(R.id.opinion_pop_icon)?.let {
                            ViewUtils.setVisibility(it, View.GONE)
                        }
                        group.findViewById<View>(R.id.divider_above_opinion_info_view)?.let {
                            ViewUtils.setVisibility(it, View.GONE)
                        }

                        // 上下两个delimiter的处理: 上面一个，下面一个
                        group.findViewById<View>(R.id.opinion_top_divider)?.let {
                            ViewUtils.setVisibility(it, View.GONE)
                        }
                        group.findViewById<View>(R.id.opinion_bottom_divider)?.let {
                            // With total 3, position 2 hides the bottom divider and positions 0
                            // and 1 show it. When total is 0, no position matches.
                            val isLast = (position == total - 1)
                            if (isLast) {
                                ViewUtils.setVisibility(it, View.GONE)
                            } else {
                                ViewUtils.setVisibility(it, View.VISIBLE)
                                // The visible divider also gets its margins adjusted through
                                // ViewUtils, using the 1dp and 16dp pixel values.
                                ViewUtils.setMarginOffset(it, -3, dp1)
                                ViewUtils.setMargins(it, dp16, 0, dp16, 0)
                            }
                        }

                        // opinion
                        group.findViewById<SimpleDetailActionItemView>(R.id.opinion_feed_info_dig_item_opt)?.let {
                            it.setTextColor(R.color.C2_test)
                            it.setIconResIds(R.drawable.vector_comment_detail_like_venus, R.drawable.vector_comment_detail_like_selected_venus)
                        }

                        group.findViewById<SimpleDetailActionItemView>(R.id.opinion_feed_info_share_item_opt)?.let {
                            it.setTextColor(R.color.C2_test)
                            it.setIconResIds(R.drawable.vector_opinion_feed_toolbar_share, R.drawable.vector_opinion_feed_toolbar_share)
                        }

                        group.findViewById<SimpleDetailActionItemView>(R.id.opinion_feed_info_comment_item_opt)?.let {
                            val article = mAdapter.items?.getOrNull(position)?.article
                            if (article != null) {
                                // When comments are closed, the comment action stays visible but
                                // shows the block icon, loses its text and stops taking input.
                                // Otherwise it gets the same color and icon styling as the like
                                // and share actions.
                                if (article.isCommentClosed()) {
                                    ViewUtils.setVisibility(it, View.VISIBLE)
                                    it.icon?.setImageDrawable(VectorDrawableCompat.create(it.context.resources, R.drawable.vector_feed_toolbar_comment_block, null))
                                    ViewUtils.setVisibility(it.textView, View.GONE)
                                    it.isEnabled = false
                                } else {
                                    it.setTextColor(R.color.C2_test)
                                    it.setIconResIds(R.drawable.vector_opinion_feed_toolbar_comment, R.drawable.vector_opinion_feed_toolbar_comment)
                                }
                            }
                        }
                    } else {
                        // base feed_cell
                        group.getChildAt(childCount - 1)?.run {
                            // This applies only when the row's last child is the feed-cell
                            // divider. Rows with any other last child keep their divider state as
                            // it is.
                            if (id == R.id.feed_cell_bottom_divider) {
                                ViewUtils.setVisibility(this, if (position == total - 1) View.GONE else View.VISIBLE)
                            }
                        }
                        // 不展示信息流内部的tab气泡
                        group.findViewById<View>(R.id.info_pop_icon)?.apply {
                            ViewUtils.setVisibility(this, View.GONE)
                        }
                        // 不允许再跳转新topic
                        group.findViewById<View>(R.id.info_topBuzz_topic_entrance)?.apply {
                            ViewUtils.setVisibility(this, View.GONE)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a TopicPresenter is handled. Any other host, or a TopicPresenter whose host is null, is
     * reported to ErrorReporter and leaves the view unbound with an empty list.
     */
    fun bindPresenter(presenter: TopicHost, data: TopicModules.FeedModule?) {
        when (presenter) {
            is TopicPresenter -> {
                presenter.host?.also {
                    // A child helper under the host's event params, named after this class and
                    // flagged as coming from the topic detail page, so that events from these
                    // cells carry that context.
                    val topicItemEventParamHelper = EventParamHelper(it.eventParamHelper, this.javaClass.simpleName)
                    topicItemEventParamHelper.putBoolean("is_in_topic_detail", true)
                    topicItemEventParamHelper.putString("enter_from", "topic_detail_page")

                    mArticleListContext = TopicDetailPresenter(it, topicItemEventParamHelper)
                    mAdapter = ArticleListAdapter(
                        BaseApplication.getInstance(),
                        mArticleListContext,
                        rootView,
                        it,
                        1,
                        topicItemEventParamHelper,
                        ImpressionHelper()
                    )
                    // The tab id defaults to 0. The category name falls back to that tab's name,
                    // and the category is assigned to the adapter only when CategoryManager finds
                    // a match.
                    val bottomTabId = topicItemEventParamHelper.getInt("bottom_tab_id", 0)
                    val categoryName = topicItemEventParamHelper.getString("category_name", BottomTabConstants.getTabName(bottomTabId))
                    CategoryManager.getInstance(BaseApplication.getInstance())
                        .getCategoryItem(categoryName, bottomTabId)?.also {
                            mAdapter.category = it
                        }
                    // The adapter is bound to the list, handed to the presenter and registered
                    // with the host before it is attached and given items. The decoration is added
                    // only after mAdapter is set, because it reads mAdapter.
                    mAdapter.bindRecyclerView(mRecyclerView)
                    mArticleListContext.adapter = mAdapter
                    it.registerAdapter(mAdapter, mArticleListContext)
                    mRecyclerView.adapter = mAdapter

                    mRecyclerView.addItemDecoration(itemDecoration)

                    // 初始化数据
                    mAdapter.items = data?.cells
                    // 初始化title
                    mTitle.text = data?.title
                    // 记录引用
                    mAdapter.viewRef = WeakReference(this)
                    // The cells and title may be null. In that case the list shows no items and
                    // the header text is cleared.
                    mAdapter.hasHost = true
                } ?: ErrorReporter.report(Throwable("No TopicDetailFragment!"))
            }
            else -> {
                ErrorReporter.report(Throwable("Not Supported!"))
            }
        }
    }
}
