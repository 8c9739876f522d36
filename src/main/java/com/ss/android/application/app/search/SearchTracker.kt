/*
 * Collects search-related helpers: reading the search-bar position from AppData and building a
 * channel StatEvent. That event merges the host page's event parameters with source details and is
 * wrapped into a SearchTabClickListener. It also sends fixed-field inbox-search and hot-word click
 * events through StatisticManager.
 */
package com.ss.android.application.app.search

import android.app.Activity
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.stats.events.CityViewEvent
import com.ss.android.application.app.stats.events.SourceParamEvent
import com.ss.android.application.app.mainpage.MainPageHost
import com.ss.android.application.app.search.model.SearchEntity
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.CategoryActivity
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatEvent
import com.ss.android.framework.statistic.event.StatisticManager

object SearchTracker {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField val instance = this

    /**
     * AppData.inst() is deferred until the first getAppData call, then cached.
     */
    private val appDataLazy = lazy { AppData.inst() }

    fun getAppData(): AppData {
        return appDataLazy.value
    }

    /**
     * True only when the position is exactly "top"; any other value gives false.
     */
    val isTopTab get() = when (getAppData().getSearchBarPosition()) {
        "top" -> true
        else -> false
    }

    /** The search tip head shows when the search bar sits in the top tab. */
    fun isSearchBarEnabled() = isTopTab

    /**
     * Only a MainPageHost or a CategoryActivity contributes page parameters, with MainPageHost
     * checked first. Any other or null activity yields an event carrying only the source
     * parameters.
     */
    fun buildChannelEvent(activity: Activity?, item: CategoryItem?): StatEvent {
        val combineEvent = CityViewEvent()
        if (activity is MainPageHost) {
            combineEvent.combineEvent(activity.getEventParam(false))
        } else if (activity is CategoryActivity) {
            combineEvent.combineEvent(activity.getEventParam(false))
        }
        val mSourceParamEvent = SourceParamEvent()
        mSourceParamEvent.mSource = "Channel"
        // A null item leaves the channel fields unset while the source stays "Channel".
        item?.let {
            mSourceParamEvent.mSourceChannel = it.activeName
            mSourceParamEvent.mSourceChannelParameter = it.category_parameter
        }
        combineEvent.combineEvent(mSourceParamEvent)
        return combineEvent
    }

    fun createSearchClickListener(activity: Activity?, mEventParamHelper: EventParamHelper,
        currentCategoryItem: CategoryItem, mBottomTabSource: String): SearchTabClickListener {
        // The event is built once here, so the listener keeps the category parameters as they were
        // at creation time.
        val event = buildChannelEvent(activity, currentCategoryItem)
        return SearchTabClickListener(event, mEventParamHelper, currentCategoryItem, mBottomTabSource)
    }

    fun reportInboxSearchClick() {
        // All fields are fixed: a single "word" item at rank 1 with an empty query.
        PageEvents.InboxSearchClickEvent().also {
            it.mItemType = "word"
            it.mItemNum = 1
            it.mModuleRank = 1
            it.mQuery = ""
            it.mSearchSource = "inbox_search_tab"
            StatisticManager.sendEvent(it)
        }
    }

    fun reportHotWordClick(word: SearchEntity.SearchTrending.HotWord) {
        PageEvents.HotWordClickEvent().also {
            it.mQuery = ""
            it.mSearchId = ""
            // Rank is always 1, whatever the word's position in the list.
            it.mRank = 1
            it.mSearchSource = "inbox_search_tab"
            it.mWordContent = word.query
            it.mWordType = SearchHotWordHelper.mapTypeToTag(word.type)
            StatisticManager.sendEvent(it)
        }
    }
}
