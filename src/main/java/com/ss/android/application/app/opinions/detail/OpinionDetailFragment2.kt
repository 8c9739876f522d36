/*
 * Shows one opinion article on a detail screen. The layout is inflated, and an opinion body view
 * built by OpinionBodyViewFactory is added to its root. The body view is then bound again each
 * time the view model's article LiveData changes. The view model belongs to the host activity and
 * loads its article from the intent extras the first time it is read.
 */
package com.ss.android.application.app.opinions.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ss.android.application.app.opinions.OpinionBodyViewFactory
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper

class OpinionDetailFragment2 : OpinionDetailBaseFragment() {
    private lateinit var mOpinionBodyView: AbsOpinionBodyView

    private lateinit var mRootView: FrameLayout

    /**
     * The view model is scoped to the activity, so every fragment in that activity shares one
     * instance, and loadArticles only fills data on its first call. Missing extras fall back to
     * list type 1 and an empty key. This is null while the fragment has no activity.
     */
    private val mViewModel: OpinionDetailViewModel? by lazy {
        activity?.let {
            val listType = it.intent?.getIntExtra("list_type", 1) ?: 1
            val articleListDataKey = it.intent?.getStringExtra("article_list_data_key") ?: ""
            ViewModelProviders.of(it).get(OpinionDetailViewModel::class.java).also { viewModel ->
                viewModel.loadArticles(listType, articleListDataKey)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.opinion_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = view.findViewById(R.id.opinion_layout)
        initOpinionBodyView()
        mViewModel?.run {
            // The fragment's view is the lifecycle owner, so binding stops when the view is destroyed.
            // A value already loaded is delivered once the fragment starts.
            this.getArticleData()?.observe(this@OpinionDetailFragment2.viewLifecycleOwner, ArticleObserver(this, this@OpinionDetailFragment2))
        }
    }

    private fun initOpinionBodyView() {
        val context = context ?: return
        // This is the first read of mViewModel, so it runs loadArticles. cellRef is therefore the
        // article already picked from the feed state, or null if none was found.
        val cellRef = mViewModel?.getArticleData()?.value
        mOpinionBodyView = OpinionBodyViewFactory.createRepostBodyView(context, cellRef)
        // The body view is made expandable and given its own event parameters, which are derived
        // from the fragment's helper and tagged with the body view's class name.
        mOpinionBodyView.run {
            mIsContentExpandable = true
            mEventParamHelper = EventParamHelper(eventParamHelper, this::class.java.simpleName)
        }
        mRootView.addView(mOpinionBodyView)
    }

    class ArticleObserver<T>(private val viewModel: OpinionDetailViewModel,
        private val fragment: OpinionDetailFragment2) : Observer<T> {
        override fun onChanged(t: T?) {
            onArticleChanged(t as CellRef?)
        }

        private fun onArticleChanged(cellRef: CellRef?) {
            cellRef ?: return
            // The list type falls back to 1 when unset, and 1000 is passed as the request code.
            fragment.mOpinionBodyView.bindDataWithRequestCode(cellRef, null, viewModel.getListTypeData().value ?: 1, 1000)
        }
    }
}
