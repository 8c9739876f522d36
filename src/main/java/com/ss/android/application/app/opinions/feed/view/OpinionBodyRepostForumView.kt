/*
 * Renders a repost of a forum. The reposter's text goes into a collapsible title, and a nested
 * OpinionBodyForumView is bound to the same cell in repost mode. Each bind stores the cell so that
 * a tap on the nested group can read the reposted forum's id and impression id. It then launches
 * that topic through TopicManager, using the host activity found from this view's context. The
 * impression id travels on the event helper passed to the launch.
 */
package com.ss.android.application.app.opinions.feed.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.whatshot.R
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.topic.TopicManager
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.buzz.findActivity
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.article.EventParamHelper

open class OpinionBodyRepostForumView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsOpinionBodyView(context, attrs, defStyleAttr), View.OnClickListener {

    override val mTitle: OpinionAutoCollapseTextView by lazy {
        findViewById<OpinionAutoCollapseTextView>(R.id.opinion_repost_forum_kol_title)
    }

    private val mRepostBodyView: OpinionBodyForumView by lazy {
        findViewById<OpinionBodyForumView>(R.id.opinion_body_forum_view)
    }

    private val mRepostBodyViewGroup: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.opinion_repost_forum_view_group)
    }

    override val layoutId: Int
        get() = R.layout.opinion_content_body_reposted_forum

    /**
     * Written on every bind; onClick does nothing while it is null.
     */
    private var cellItem: CellRef? = null

    override fun bindData(item: CellRef?, itemViews: ArticleItemViews?, position: Int, clickHelper: ArticleViewClickHelper?) {
        super.bindData(item, itemViews, position, clickHelper)
        // bindArticle runs first, so the nested view is in repost mode and holds the shared helper
        // before its own bind.
        bindArticle(item, position)
        mRepostBodyView.bindData(item, itemViews, position, clickHelper)
    }

    override fun bindDataWithRequestCode(item: CellRef?, itemViews: ArticleItemViews?, position: Int, requestCode: Int) {
        super.bindDataWithRequestCode(item, itemViews, position, requestCode)
        bindArticle(item, position)
        mRepostBodyView.bindDataWithRequestCode(item, itemViews, position, requestCode)
    }

    private fun bindArticle(item: CellRef?, position: Int) {
        cellItem = item

        // A null cell or article skips only the title; the repost flag, the click listener and the
        // helper are still set on the nested view.
        val article = item?.article
        if (article != null) {
            // bind title
            OpinionDetailPresenter.bindTitle(
                    mTitle,
                    CommentArgsFactory.applyRichSpan(CommentArgsFactory.getContentText(article), article.mRichSpan?.links),
                    mIsContentExpandable,
                    isInFeed)
        }

        mRepostBodyView.isRepost = true

        mRepostBodyViewGroup.setOnClickListener(this)

        mRepostBodyView.mEventParamHelper = mEventParamHelper
    }

    override fun onClick(v: View?) {
        if (v == mRepostBodyViewGroup) {
            cellItem?.run {
                // A missing forum or id becomes 0, which is reported as an error, yet the launch
                // below still goes ahead with that id.
                val forumId = article?.mRepostForum?.forumId ?: 0L

                if (forumId <= 0) {
                    ErrorReporter.report(RuntimeException("forum id is zero!"))
                }

                // When mEventParamHelper is set, putParam changes that shared object, so later
                // events from this view and the nested view also carry impr_id.
                val imprId = article?.mRepostForum?.imprId ?: ""
                val eventParamHelper = mEventParamHelper
                    ?: EventParamHelper("OpinionBodyRepostForumView")
                eventParamHelper.putParam("impr_id", imprId)

                TopicManager.getInstance().launchTopic(context.findActivity() as Activity, forumId, eventParamHelper)
            }
        }
    }
}
