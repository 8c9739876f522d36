/*
 * Opens an article detail screen from a feed cell, or directly from raw ids. It first resolves the
 * cell to the article it represents. It then saves that cell as the feed state under the article's
 * item key. Next it builds an intent whose target activity depends on the list style and the
 * detail type, and fills it with article, event and category extras. The caller's extras are added
 * last. Every entry point goes through buildIntent, which runs createIntent, putArticleExtras and
 * putEventExtras in that order.
 */
package com.ss.android.application.article.detail.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleTypeChecker
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.activity.DetailActivityTargets
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.community.host.CommunityHostRegistry
import com.ss.android.framework.statistic.article.EventParamHelper

object ArticleDetailLauncher {

    /**
     * Turns a composite cell into the article currently selected inside it. The index field used
     * depends on the cell type. For example, type 21 with stackIndex 1 and two child cells returns
     * the second child's article. An index outside the list gives null instead of throwing.
     */
    private fun getArticle(cellRef: CellRef?): Article? {
        if (cellRef == null) {
            return null
        }
        if (cellRef.cellType == 11) {
            val groupIndex = cellRef.groupIndex
            val groupCells = cellRef.groupCells
            if (groupCells != null && groupIndex >= 0 && groupIndex < groupCells.size) {
                return groupCells[groupIndex].article
            }
        } else if (cellRef.cellType == 21) {
            val stackIndex = cellRef.stackIndex
            val childCells = cellRef.childCells
            if (childCells != null && stackIndex >= 0 && stackIndex < childCells.size) {
                return childCells[stackIndex].article
            }
        } else if (cellRef.cellType == 30 || cellRef.cellType == 70) {
            val listIndex = cellRef.listIndex
            val childCells = cellRef.childCells
            if (childCells != null && listIndex >= 0 && listIndex < childCells.size) {
                return childCells[listIndex].article
            }
        } else {
            // Any cell type not handled above uses its own article directly.
            return cellRef.article
        }
        return null
    }


    @JvmOverloads
    fun openFromActivity(
        activity: Activity,
        requestCode: Int,
        cellRef: CellRef,
        listType: Int,
        eventHelper: EventParamHelper,
        isComment: Boolean,
        extras: Bundle? = null,
        optionsCompact: ActivityOptionsCompat? = null
    ) {
        // Returns without launching anything when the cell resolves to no article.
        var article: Article = getArticle(cellRef) ?: return
        val section = if (isComment) "comment" else ""
        // Must run before the intent is built, because the returned key is passed to the detail
        // screen as article_list_data_key to find the saved state.
        val ArticleListKey = cacheListData(cellRef, listType)
        // The list style passed here comes from the cell's own article, not from the resolved
        // child article. For composite cells the target activity can therefore follow the outer
        // cell.
        val intent = buildIntent(activity, eventHelper, article.mGroupId, article.mItemId, article.mAggrType, listType,
            cellRef.cellType, article.mDetailType, article.mImprId?.toLongOrNull() ?: 0L, cellRef.logExtra,
            section, listStyle = cellRef.article?.mListStyle ?: -1)
        intent.putExtra("article_list_data_key", ArticleListKey)
        putCategoryExtras(intent, cellRef)
        // Applied after the built-in extras, so a caller's bundle can override any key already
        // set.
        if(extras!=null){
            intent.putExtras(extras)
        }
        // For web list styles, the detail page receives the article's URL directly, together with
        // a use_param flag.
        if (ArticleTypeChecker.isWebListStyle(article.mListStyle)) {
            intent.putExtra("use_param", true)
            intent.putExtra("url", article.mArticleUrl)
        }
        ActivityCompat.startActivityForResult(activity, intent, requestCode, optionsCompact?.toBundle())
    }

    @JvmOverloads
    fun openFromFragment(
        fragment: Fragment,
        requestCode: Int,
        cellRef: CellRef,
        listType: Int,
        eventHelper: EventParamHelper,
        isComment: Boolean,
        extras: Bundle? = null,
        optionCompact: ActivityOptionsCompat? = null
    ) {
        var article: Article = getArticle(cellRef) ?: return
        // Also returns silently when the fragment is not attached to a context.
        var context = fragment.context ?: return
        val section = if (isComment) "comment" else ""
        val ArticleListKey = cacheListData(cellRef, listType)
        val intent = buildIntent(context, eventHelper, article.mGroupId, article.mItemId, article.mAggrType, listType,
            cellRef.cellType, article.mDetailType, article.mImprId?.toLongOrNull() ?: 0L, cellRef.logExtra ?: "",
            section, listStyle = cellRef.article?.mListStyle ?: -1)
        intent.putExtra("article_list_data_key", ArticleListKey)
        putCategoryExtras(intent, cellRef)
        if (extras != null) {
            intent.putExtras(extras)
        }
        if (ArticleTypeChecker.isWebListStyle(article.mListStyle)) {
            intent.putExtra("use_param", true)
            intent.putExtra("url", article.mArticleUrl)
        }
        // Launching through the fragment sends the result back to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode, optionCompact?.toBundle())
    }

    @JvmOverloads
    fun launch(
        context: Context, groupId: Long, itemId: Long, aggrType: Int, imprId: Long, detailType: Int,
        isComment: Boolean, logExtra: String, eventHelper: EventParamHelper) {
        // Passes listType 0 and cellType 0, so view_single_id becomes true and no cached feed
        // state or category extras are attached.
        val intent = buildIntent(context, eventHelper, groupId, itemId, aggrType, 0, 0, detailType, imprId, logExtra,
            if (isComment) "comment" else "", listStyle = -1)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }


    /**
     * fromGroupId and fromItemId stay 0 for every shown caller, so the related-click event fields
     * are never written by these paths.
     */
    private fun buildIntent(
        context: Context, eventHelper: EventParamHelper, groupId: Long, itemId: Long, aggrType: Int, listType: Int,
        cellType: Int, detailType: Int, imprId: Long, logExtra: String?, section: String?,
        fromGroupId: Long = 0L, fromItemId: Long = 0L,
        recommended: Boolean = false, listStyle: Int): Intent {
        val intent = createIntent(context, cellType, recommended, detailType, listStyle)
        putArticleExtras(intent, groupId, itemId, aggrType, listType, detailType, imprId, logExtra, section)
        putEventExtras(intent, eventHelper, groupId, itemId, fromGroupId, fromItemId)
        return intent
    }

    private fun createIntent(
        context: Context,
        cellType: Int,
        recommended: Boolean,
        detailType: Int,
        listStyle: Int): Intent {
        val intent = Intent()
        intent.setClass(
            context, when {
                ArticleTypeChecker.isOpinionListStyle(listStyle) -> OpinionNavigator.detailPageClass
                ArticleTypeChecker.isWebListStyle(listStyle) -> BrowserActivity::class.java
                ArticleTypeChecker.isCommunityDetailType(detailType) -> CommunityHostRegistry.activityClass
                ArticleTypeChecker.isAlternateDetailType(detailType) -> DetailActivityTargets.alternateDetailActivity
                else -> DetailActivityTargets.defaultDetailActivity
            }
        )
        // Starting an activity from a non-Activity context requires a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    /**
     * Saves a one-item feed state containing just this cell. The same key is stored with the state
     * and returned for the intent. Callers pass their listType as positionInList. When no article
     * resolves, the key is empty.
     */
    private fun cacheListData(articleRef: CellRef, positionInList: Int): String {
        val article = getArticle(articleRef)
        val key = article?.getItemKey() ?: ""
        val dockerListLiveData = FeedState()
        dockerListLiveData.articles = listOf(articleRef)
        dockerListLiveData.count = 0
        AppCore.getInstance().saveFeedState(dockerListLiveData, positionInList, key)
        return key
    }

    private fun putCategoryExtras(intent: Intent, cellRef: CellRef) {
        // The category is only added when non-empty, but category_parameter is always written,
        // even when null.
        if (!TextUtils.isEmpty(cellRef.category)) {
            intent.putExtra("category", cellRef.category)
        }
        intent.putExtra("category_parameter", cellRef.configMark)
    }


    private fun putEventExtras(
        intent: Intent, eventHelper: EventParamHelper, groupId: Long, itemId: Long,
        relatedGroupId: Long, relatedItemId: Long) {
        // Works on a copy built from the caller's helper, so adding group and item ids does not
        // change the caller's object.
        val eventParamHelper = EventParamHelper(eventHelper,
            ArticleDetailLauncher::class.java.name)
        eventParamHelper.putLong("group_id", groupId)
        eventParamHelper.putLong("item_id", itemId)
        // Related-click parameters are added only for a positive related group id.
        if (relatedGroupId > 0L) {
            eventParamHelper.putString("enter_from", "click_related")
            eventParamHelper.putString("comment_click_by", "click_other")
            eventParamHelper.putLong("related_group_id", relatedGroupId)
            eventParamHelper.putLong("related_item_id", relatedItemId)
        }
        intent.putExtras(eventParamHelper.toBundle(null))
    }

    /**
     * impr_id, section and log_extra are omitted when absent: impr_id when 0 or negative, section
     * and log_extra when empty. The other keys are always written.
     */
    private fun putArticleExtras(intent: Intent, groupId: Long, itemId: Long, aggrType: Int, listType: Int, detailType: Int,
                                 imprId: Long, logExtra: String?, section: String?) {
        intent.putExtra("group_id", groupId)
        intent.putExtra("item_id", itemId)
        intent.putExtra("aggr_type", aggrType)
        intent.putExtra("detail_type", detailType)
        if (imprId > 0L) {
            intent.putExtra("impr_id", imprId)
        }
        if (!TextUtils.isEmpty(section)) {
            intent.putExtra("section", section)
        }
        if (!TextUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra)
        }
        intent.putExtra("list_type", listType)
        // True for listType 0 or below, as from launch, meaning the page was not opened from a
        // list.
        intent.putExtra("view_single_id",
            listType <= 0)
        // True only while a video is playing whose article matches both the group id and the item
        // id, so the detail page can continue playback.
        intent.putExtra("video_continue", VideoCenter.getInstance().isPlaying()
            && VideoCenter.getInstance().getArticle()?.mGroupId == groupId
            && VideoCenter.getInstance().getArticle()?.mItemId == itemId)
    }


}
