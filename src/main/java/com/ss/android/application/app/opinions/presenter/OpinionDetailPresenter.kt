/*
 * Drives an opinion post's detail page. Companion helpers bind author, title and action views and
 * open the photo viewer. An instance, built on an AbsActivity, owns share, batch-action and read
 * helpers that share one event-parameter helper. fetchKolArticle loads the article off the main
 * thread through getArticle, then passes it to the activity's OpinionDetailViewModel and the
 * listener on the main thread. bindCell gives the current cell's article and share scene to the
 * helpers, and bindViewModel and sendDiggEvent report like or unlike events with the shared
 * parameters.
 */
package com.ss.android.application.app.opinions.presenter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.app.core.ArticleCache
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.event.AppEvents.LikeEvent
import com.ss.android.framework.statistic.event.AppEvents.UnlikeEvent
import com.ss.android.application.app.opinions.detail.OpinionDetailViewModel
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleReadHelper
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedLoader
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.stats.mergeArticle
import com.ss.android.application.article.liked.LikedStore
import com.ss.android.application.article.opinion.OpinionSettingsManager
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.share.text.TextLinkHelper
import com.ss.android.application.community.withEventParams
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.report
import com.ss.android.network.api.AbsApiThread
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.coroutineContextFor
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.utils.ProfileIcons
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.string.StringUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

class OpinionDetailPresenter(val activity: FragmentActivity, eventParamHelper: EventParamHelper) {

    /**
     * A wrapped copy of the caller's helper, set in init. Keys put into it later, such as
     * action_position in sendDiggEvent, stay on every event sent through it afterwards, share
     * events included.
     */
    private var eventParamHelper: EventParamHelper
    private val batchActionHelper: BatchActionHelper
    private val shareHelper: ArticleShareHelper2
    private val articleReadHelper: ArticleReadHelper
    /**
     * Called only when a full fetch finishes, with the fetched article or null.
     */
    var listener: OnArticleLoadedListener? = null

    interface OnArticleLoadedListener {
        fun onArticleLoaded(article: Article?)
    }

    companion object {

        fun openPhotoViewer(data: FeedState,
                            listType: Int,
                            key: String,
                            groupId: Long?,
                            position: Int,
                            context: android.content.Context,
                            fromOpinionFeed: Boolean,
                            eventParamHelper: EventParamHelper
        ) {
            // Stores the feed state in AppCore under key. The viewer only gets the key, as
            // article_list_data_key, and uses it to find that state.
            AppCore.getInstance().saveFeedState(data, listType, key)
            val builder = SmartRouter.buildRoute(context, "//topbuzz/opinion_photoviewer")
                    .withParam("group_id", groupId)
                    .withParam("position", position)
                    .withParam("enter_from", if (fromOpinionFeed) "opinion_feed" else "opinion_detail")
                    .withParam("list_type", listType)
                    .withParam("article_list_data_key", key)
            builder.withEventParams(eventParamHelper).run {
                // When opened from the feed the route opens plainly; from the detail page it opens
                // with 2019.
                if (fromOpinionFeed) this.open() else this.open(2019)
            }
        }

        fun bindAuthor(authorTextView: TextView, article: Article?) {
            // Prefers the subscribed source's name over the article's author name. A null article
            // gives a null name, which hides the view.
            val sourceName = article?.mSubscribeItem?.sourceName ?: article?.mAuthorName
            if (sourceName.isNullOrBlank()) {
                ViewUtils.setVisibility(authorTextView, View.GONE)
                return
            }
            authorTextView.text = sourceName
            // Verify info comes from the subscribed source's auth infos when there is a source,
            // and from the article otherwise.
            val verifyInfo = if (article?.mSubscribeItem != null) {
                UserTypeUtils.getAuthorVerifyInfo(article.mSubscribeItem.authInfos)
            } else article?.authorVerifyInfo
            val context = authorTextView.context
            // The verify icon is 16 dp square and is placed to the right of the name.
            val drawableSize = dpToPx(16, context).toInt()
            val closeIcon = ProfileIcons.createIcon(authorTextView.resources,
                    verifyInfo?.auth_type, drawableSize, drawableSize)
            authorTextView.setCompoundDrawables(null, null, closeIcon, null)
            ViewUtils.setVisibility(authorTextView, View.VISIBLE)
        }

        fun bindSourceName(sourceNameView: TextView, article: Article?) = bindAuthor(sourceNameView, article)

        fun bindActionView(shouldShow: Boolean, actionView: View?, rootView: View, listCtx: FeedListContext, cellRef: CellRef) {
            if (shouldShow) {
                actionView?.visibility = View.VISIBLE
                ViewUtils.setMargin(actionView, -3, rootView.height)
                // A tap passes the cell and the root view to the list context.
                actionView?.setOnClickListener { listCtx.onAction(cellRef, rootView, null) }
            } else {
                actionView?.visibility = View.GONE
            }
        }

        fun bindTitle(title: AutoCollapseTextView, text: CharSequence?, shouldShowExpand: Boolean, isExpandCollapse: Boolean) {
            // Null or empty text hides the title. Text of only whitespace passes this check and is
            // shown trimmed to empty.
            if (text.isNullOrEmpty()) {
                title.visibility = View.GONE
                return
            }
            title.visibility = View.VISIBLE
            title.setContent(text.trim())

            // The line cap comes from the current opinion settings and is read again on each bind.
            title.maxLines = OpinionSettingsManager.settingsHolder.value.feedMaxLines
            title.setAutoCollapse(isExpandCollapse)
            title.setExpandable(shouldShowExpand)
            // The link movement method makes spans in the text tappable, and the transparent
            // highlight keeps a press from tinting them.
            title.movementMethod = TextLinkHelper.getInstance()
            title.highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * Runs on the common dispatcher and yields null on an empty response, an API failure or any
     * exception. Full mode loads the detail. It caches the post as a one-cell list, or, for a
     * deleted or forbidden post, sets its comment count to zero and drops it from the cache. Light
     * mode builds a new Article from the response's data object. For example, delete = 1 marks it
     * deleted, and it is then dropped the same way.
     */
    private fun getArticle(context: Context, article: Article, isFull: Boolean): Deferred<Article?> = GlobalScope.async(ExecutorProvider.commonDispatcher) {
        val articleCache = ArticleCache.getInstance(context)
        try {
            if (isFull) {
                ArticleFeedLoader.fetchArticleDetail(articleCache, article.mGroupId, article.mItemId, 0, true, "", false).article.apply loaded@{
                    if (isDeletedOrForbidden) {
                        mCommentCount = 0
                        articleCache.removeArticleOp(this)
                    } else {
                        articleCache.saveCellList(ArrayList<CellRef>().apply { add(CellRef("", "", mBehotTime, this@loaded)) })
                    }
                }
            } else {
                val url = ArticleFeedLoader.buildArticleInfoParams(article, 0, "", 0, "", null)
                // The returned string is parsed as the JSON response; an empty string means there
                // is nothing to read.
                if (StringUtils.isEmpty(url)) return@async null
                val obj = JSONObject(url)
                if (AbsApiThread.isApiSuccess(obj)) {
                    val articleJson = obj.getJSONObject("data")
                    val aggType = articleJson.optInt("aggr_type")
                    Article(article.mGroupId, article.mItemId, aggType).apply {
                        updateFromJson(BaseApplication.getInstance(), articleJson, AppCore.getInstance().appSettings)
                        isDeleted = articleJson.optInt("delete") > 0
                        if (isDeletedOrForbidden) {
                            mCommentCount = 0
                            articleCache.removeArticleOp(this)
                        }
                    }
                } else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Runs on the main thread in the activity's coroutine context and waits for getArticle. In
     * light mode the fetched fields are merged into the passed article, and that article is passed
     * to the view model. In full mode the fetched article itself, possibly null, goes to the view
     * model and to the listener.
     */
    fun fetchKolArticle(article: Article, needRequestFull: Boolean) {
        GlobalScope.launch(coroutineContextFor(activity) + Dispatchers.Main) {
            try {
                val fetchedArticle = getArticle(activity, article, needRequestFull).await()
                if (!needRequestFull) {
                    mergeArticle(article, fetchedArticle)
                    ViewModelProviders.of(activity).get(OpinionDetailViewModel::class.java).updateArticle(article)
                }

                if (needRequestFull) {
                    ViewModelProviders.of(activity).get(OpinionDetailViewModel::class.java).updateArticle(fetchedArticle)
                    listener?.onArticleLoaded(fetchedArticle)
                }
            } catch (e: Exception) {
            }
        }
    }

    init {
        // Wraps the caller's helper under this class's name and adds repost keys, which the share
        // helper then sends with its events.
        this.eventParamHelper = EventParamHelper(eventParamHelper, OpinionDetailPresenter::class.java.simpleName)
        this.eventParamHelper.put("publish_post_icon_click_event_click_by", "detail_repost")
        this.eventParamHelper.put("publish_post_icon_click_event_content_type", "repost")


        val appCore = AppCore.getInstance()
        batchActionHelper = BatchActionHelper(activity, appCore)
        // activity must be an AbsActivity, or this cast throws.
        shareHelper = ArticleShareHelper2(activity as AbsActivity, this.eventParamHelper, batchActionHelper, 200)
        articleReadHelper = ArticleReadHelper(activity)

    }

    /**
     * Uses the view model's current article, if there is one. It becomes the read helper's
     * article, and when that helper says so, a like or unlike event is sent.
     */
    fun bindViewModel(viewModel: OpinionDetailViewModel) {
        try {
            viewModel.getArticleData()?.value?.let {
                articleReadHelper.setArticle(it.article)
                if (articleReadHelper.shouldSendDigg(true, false))
                    sendDiggEvent(it.article)
            }
        } catch (e: Exception) {
            e.report()
        }
    }

    /**
     * Records the post's current like state in LikedStore. It then sends a like event by detail
     * when mUserDigg is true, and an unlike event otherwise, both with the shared parameters.
     */
    fun sendDiggEvent(article: Article) {
        LikedStore.update(article.mUserDigg, article)
        eventParamHelper.put("action_position", "tool_bar")
        if (article.mUserDigg){
            val event = LikeEvent().apply {
                likeBy = "detail"
            }
            StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper))
        }
        else{
            val event = UnlikeEvent()
            StatisticManager.sendEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper))
        }
    }

    fun onShareClicked(detail: CellRef?) {
        detail?.article?.let {
            shareHelper.shareArticleAt(it, PageEvents.ActionParams.DEFAULT, 3) // 3: the sheet with the repost box, as the post's image viewer opens it
        }
    }

    fun onCommentClicked(detail: CellRef?) {
        detail?.article?.let {
            shareHelper.shareArticle(it, PageEvents.ActionParams.COMMENT)
        }
    }

    /**
     * type is passed unchanged to the share helper along with the ITEM_ACTION parameter.
     */
    fun onItemAction(detail: CellRef?, type: Int) {
        detail?.article?.let {
            shareHelper.shareArticleAt(it, PageEvents.ActionParams.ITEM_ACTION, type)
        }
    }

    /**
     * Points the share and read helpers at this cell. The read helper gets the batch helper before
     * the article.
     */
    fun bindCell(cellRef: CellRef) {
        shareHelper.setShareScene(cellRef.shareScene)

        shareHelper.setArticle(cellRef.article)
        articleReadHelper.setBatchActionHelper(batchActionHelper)
        articleReadHelper.setArticle(cellRef.article)
    }
}
