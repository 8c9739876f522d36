/*
 * Provides the shared base for opinion card bodies: it inflates the subclass's layout in its
 * constructor, records the impression id on the caller's event helper at each bind, and installs a
 * click listener on the title. Both bind methods reset isInFeed, write impr_id into
 * mEventParamHelper, replace the title listener and show or hide the repost spacer, so isRepost
 * and mEventParamHelper must be set before binding. A title tap on an OpinionAutoCollapseTextView
 * is routed by its richContentType. Any other tap is passed to the nearest clickable ancestor.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.schema.SchemeRouter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.view2.ArticleItemViews
import com.ss.android.application.article.opinion.sug.statistics.TopicEventLogger
import com.ss.android.application.article.view.ArticleViewClickHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.framework.AppContextHolder
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.article.EventParamUtils
import com.ss.android.uilib.base.setOnClickAction
import com.ss.android.uilib.utils.ViewUtils

abstract class AbsOpinionBodyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImpressionConstraintLayout(context, attrs, defStyleAttr) {

    var mIsContentExpandable = false

    var mLargeImageLayoutVal: ArticleItemViews? = null

    var isRepost: Boolean = false

    /**
     * Set to true by bindData and false by bindDataWithRequestCode. It is read when the title is
     * clicked, to choose channel/detail and group_card/group_detail.
     */
    var isInFeed: Boolean = false

    /**
     * Parent for the per-click helpers. If it is null when binding, impr_id is not recorded and
     * the click helpers are built with a null parent.
     */
    var mEventParamHelper: EventParamHelper? = null

    abstract val mTitle: View

    private var repostSpaceView: View? = null

    /**
     * Only bindDataWithRequestCode overwrites this; bindData keeps whatever value was there
     * before.
     */
    var mRequestCode = 110

    abstract val layoutId: Int

    /**
     * Runs inside the base constructor, before subclass properties are initialized. layoutId must
     * therefore come from a getter that returns a constant and not from a stored field.
     */
    init {
        initViews()
    }

    private fun initViews() {
        inflate(context, layoutId, this)
        // This stays null when the inflated layout has no view with this id.
        repostSpaceView = findViewById(R.id.opinion_repost_space_view_12dp)
    }

    /**
     * Feed binding. The repost spacer is shown only if isRepost was set before this call, and it
     * is hidden otherwise.
     */
    open fun bindData(data: CellRef?, largeImageLayoutVal: ArticleItemViews?, position: Int, postClickHelper: ArticleViewClickHelper?) {
        isInFeed = true
        mEventParamHelper?.putString("impr_id", data?.article?.mImprId)
        setTitleClickListener(mEventParamHelper, data?.article)
        ViewUtils.updateVisibility(repostSpaceView, if (isRepost) View.VISIBLE else View.GONE)
    }

    /**
     * Detail binding: same steps as bindData, but it marks the view as not in feed and keeps
     * requestCode.
     */
    open fun bindDataWithRequestCode(data: CellRef?, largeImageLayoutVal: ArticleItemViews?, position: Int, requestCode: Int) {
        isInFeed = false
        mRequestCode = requestCode
        mEventParamHelper?.putString("impr_id", data?.article?.mImprId)
        setTitleClickListener(mEventParamHelper, data?.article)
        ViewUtils.updateVisibility(repostSpaceView, if (isRepost) View.VISIBLE else View.GONE)
    }

    /**
     * Each bind replaces the previous listener, and the listener keeps the helper and article from
     * that bind. Unknown rich types and non-collapse titles fall through to performParentClick, so
     * the card's own click still runs.
     */
    private fun setTitleClickListener(parentEventParamHelper: EventParamHelper?, article: Article?) {
        mTitle.setOnClickAction {
            if (it is OpinionAutoCollapseTextView) {
                when (it.richContentType) {
                    //@xxx
                    1 -> {
                        // Builds a child helper tagged with this class's simple name, adds item
                        // ids and where the profile was entered from, then opens the profile for
                        // the mention user id.
                        val helper = EventParamHelper(parentEventParamHelper, javaClass.simpleName)
                        EventParamUtils.putItemIdInfo(helper, article)
                        helper.putString("enter_profile_click_by", "group_text_at")
                        helper.putString("enter_profile_position", if (isInFeed) "channel" else "detail")
                        val params = helper.toBundle(null)
                        SmartRouter.buildRoute(AppContextHolder.context, "//topbuzz/user_profile")
                                .withParam("user_id", it.richContentMentionUserId)
                                .withParam(params)
                                .open()
                    }

                    //#张三#
                    2 -> {
                        val helper = EventParamHelper(parentEventParamHelper, javaClass.simpleName)
                        EventParamUtils.putItemIdInfo(helper, article)
                        helper.putLong("topic_id", it.forumId ?: 0L)
                        helper.putInt("topic_class", 1)
                        // An is_in_topic_detail flag on the parent wins over isInFeed, so taps
                        // inside a topic detail always report group_detail.
                        if (parentEventParamHelper?.getBoolean("is_in_topic_detail", false) == true) {
                            helper.putString("topic_click_by", "group_detail")
                        } else {
                            helper.putString("topic_click_by", if (isInFeed) "group_card" else "group_detail")
                        }
                        // The click is logged before the null check. A topic without forumId is
                        // still logged with topic_id 0, but no page opens.
                        TopicEventLogger.logTopicClick(helper)
                        if (it.forumId == null) return@setOnClickAction
                        SmartRouter.buildRoute(AppContextHolder.context, "//topbuzz/hashtag_detail")
                                .withParam(helper.toBundle(null))
                                .withParam("forum_id", it.forumId.toString())
                                .open()
                    }

                    3 -> {
                        // The link is opened with the parent helper directly; no child helper or
                        // item ids are added here.
                        SchemeRouter.getInstance().openScheme(context, it.richContentLink, parentEventParamHelper)
                    }
                    else -> performParentClick(it)
                }
            } else {
                performParentClick(it)
            }
        }
    }

    /**
     * Walks up the ancestors and clicks the first one that has a click listener. Example: title →
     * inner layout (no listener) → card (has listener) means the card's performClick runs. The
     * walk stops at the first parent that is not a View, or at null.
     */
    private fun performParentClick(view: View?) {
        if (view == null) return

        //找到第一个可以点击的父类
        var currentParent: View? = view
        var parent = currentParent?.parent
        if (parent == null) return

        while (parent != null) {
            if (parent !is View) return

            currentParent = parent
            if (currentParent.hasOnClickListeners()) {
                currentParent.performClick()
                return
            }

            parent = currentParent.parent
        }
    }
}
