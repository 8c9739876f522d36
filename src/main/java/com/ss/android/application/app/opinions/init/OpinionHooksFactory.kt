/*
 * Builds the opinion module's feed hooks, which OpinionModuleInit installs in
 * OpinionHooksRegistry. Holder creation goes through OpinionViewHolderFactory and then copies the
 * adapter's edit and expanded state onto the holder. Opening a detail page packs the cell's ids
 * and logging values into an Intent. It then caches the cell as a one-item FeedState under a key
 * the Intent also carries, and starts OpinionNavigator's detail page class.
 */
package com.ss.android.application.app.opinions.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedState
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.framework.statistic.article.EventParamHelper

class OpinionHooksFactory {
    companion object {
        fun createHooks(): OpinionFeedHooks = OpinionFeedHooksImpl()

        private class OpinionFeedHooksImpl : OpinionFeedHooks {
            override fun createViewHolder(listType: Int, parent: ViewGroup, context: Context,
                                          listAdapter: ArticleListAdapter, listContext: FeedListContext,
                                          position: Int): ArticleFeedHolder? {
                // Yields null for any list type outside the factory's table, and then no adapter
                // state is applied.
                val article = OpinionViewHolderFactory
                        .createViewHolder(listType, parent, context, listAdapter, listContext, position)
                if (article != null) {
                    // The delete stub is inflated only in edit mode, while the expanded flag is
                    // applied in both modes.
                    if (listAdapter.editMode)
                        article.inflateDeleteStub()
                    article.setExpanded(listAdapter.expanded)
                    return article
                }
                return null
            }

            override fun openDetail(context: Context, cellRef: CellRef, eventHelper: EventParamHelper,
                                    if2Comment: Boolean, listType: Int, requestCode: Int?) {
                val intent = Intent(context, OpinionNavigator.detailPageClass)
                // When the cell has no article, every article-based extra is skipped, including
                // the merged event parameters, and the Intent carries only the log, category and
                // list values.
                cellRef.article?.also {
                    if (if2Comment) {
                        intent.putExtra("section", "comment")
                    }
                    intent.putExtra("bundle_extra_enter_detail_from_open_url", false)
                    intent.putExtra("group_id", it.mGroupId)
                    intent.putExtra("item_id", it.mItemId)
                    intent.putExtra("aggr_type", it.mAggrType)
                    intent.putExtra("detail_type", it.mDetailType)
                    if (!TextUtils.isEmpty(it.mImprId)) {
                        intent.putExtra("impr_id", it.mImprId)
                    }
                    // Derives a child of the caller's event parameters, labelled with the calling
                    // context's simple class name. Because putExtras runs after the putExtra
                    // calls, any bundle key that matches an earlier extra replaces it.
                    val paramHelper = EventParamHelper(eventHelper, context.javaClass.simpleName)
                    paramHelper.putParam("group_id", it.mGroupId)
                    paramHelper.putParam("item_id", it.mItemId)
                    intent.putExtras(paramHelper.toBundle(null))
                }
                if (!TextUtils.isEmpty(cellRef.logExtra)) {
                    intent.putExtra("log_extra", cellRef.logExtra)
                }
                if (!TextUtils.isEmpty(cellRef.category)) {
                    intent.putExtra("category", cellRef.category)
                }
                intent.putExtra("category_parameter", cellRef.configMark)
                val cacheKey = cellRef.article?.listDataKey() ?: ""
                // The saved state holds just this one cell under listType and cacheKey, and the
                // same two values are then put into the Intent as list_type and
                // article_list_data_key.
                AppCore.getInstance().saveFeedState(FeedState().apply {
                    articles = listOf(cellRef)
                    count = 0
                }, listType, cacheKey)
                intent.putExtra("list_type", listType)
                intent.putExtra("article_list_data_key", cacheKey)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so the flag is added only in that case.
                val needStartActivityForResult = context is Activity
                if (!needStartActivityForResult) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // A null or non-positive code, such as 0, takes the plain startActivity path. A
                // positive code with a context that is neither a Fragment nor an Activity also
                // ends in startActivity, so no result is delivered.
                if (requestCode != null && requestCode > 0) {
                    // Fragment is not a Context subtype, so the check goes through Any
                    if ((context as Any) is Fragment) {
                        (context as Any as Fragment).startActivityForResult(intent, requestCode)
                    } else if (context is Activity) {
                        context.startActivityForResult(intent, requestCode)
                    } else {
                        context.startActivity(intent)
                    }
                } else {
                    context.startActivity(intent)
                }
            }
        }
    }
}
