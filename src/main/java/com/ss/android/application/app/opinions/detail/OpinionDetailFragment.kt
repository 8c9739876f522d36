/*
 * Shows one opinion item on a detail screen. A view model scoped to the host activity loads
 * articles from the intent extras. The fragment places a body view in its root frame and rebinds
 * it each time the view model's article data changes. setupOpinionBody creates the body view
 * before the observer is attached, so the lateinit view exists before the first emission reaches
 * it.
 */
package com.ss.android.application.app.opinions.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ss.android.article.whatshot.R
import com.ss.android.application.app.opinions.OpinionBodyViewFactory
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.article.article.CellRef
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils

class OpinionDetailFragment : OpinionDetailBaseFragment() {
    /**
     * Resolved lazily on first access and null when there is no activity. Missing extras default
     * to an empty key and list type 1, and loadArticles runs at that first access.
     */
    private val mViewModel: OpinionDetailViewModel? by lazy {
        activity?.let {
            val dataKey = it.intent?.getStringExtra("article_list_data_key") ?: ""
            val listType = it.intent?.getIntExtra("list_type", 1)
                ?: 1
            ViewModelProviders.of(it).get(OpinionDetailViewModel::class.java).also { vm ->
                vm.loadArticles(listType, dataKey)
            }
        }
    }

    private lateinit var mRootView: FrameLayout
    private lateinit var mOpinionBodyView: AbsOpinionBodyView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.opinion_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = view.findViewById(R.id.opinion_layout)
        // Must run before the observer below, because the observer dereferences mOpinionBodyView;
        // it also triggers the lazy view model load.
        setupOpinionBody()
        val viewModel = mViewModel
        viewModel?.getArticleData()?.observe(viewLifecycleOwner, Observer<CellRef> { cellRef ->
            if (cellRef != null) {
                // Binds with a null second argument, the current list type (default 1) and the
                // fixed request code 1000.
                mOpinionBodyView.bindDataWithRequestCode(
                    cellRef,
                    null,
                    viewModel.getListTypeData().value ?: 1,
                    1000
                )
            }
        })
    }

    private fun setupOpinionBody() {
        context?.let { ctx ->
            val cellRef = mViewModel?.getArticleData()?.value
            // The body view type is chosen once, from the list style of whatever article is
            // present at setup, or 47 when there is none; later articles are bound into this same
            // view.
            mOpinionBodyView =
                OpinionBodyViewFactory.createBodyView(
                    cellRef?.article?.mListStyle ?: 47,
                    ctx
                )
            mOpinionBodyView.mIsContentExpandable = true
            mOpinionBodyView.mEventParamHelper =
                EventParamHelper(eventParamHelper, mOpinionBodyView::class.java.simpleName)
            // left & right margin: 16dp
            val padding = ViewUtils.dpToPx(ctx, 16).toInt()
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftMargin = padding
            layoutParams.rightMargin = padding
            mRootView.addView(mOpinionBodyView, layoutParams)
        }
    }
}
