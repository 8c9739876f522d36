/*
 * Handles taps on the bottom search tab by waiting for the stat event's observable to emit on the
 * main thread, then logging a click event and opening the search screen. Each emission from that
 * observable runs the handling once, so the report and the activity launch happen as many times as
 * it emits. Errors and completion are ignored. The hot word used in the report and passed to the
 * search screen is read from SearchTrendWordManager when the emission arrives, not when the tap
 * happens.
 */
package com.ss.android.application.app.search

import android.content.Intent
import android.view.View
import com.ss.android.application.app.search.model.SearchEntity
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.framework.statistic.event.PageEvents
import com.ss.android.framework.statistic.event.StatEvent
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import org.json.JSONObject
import java.io.Serializable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * 底部tab 搜索的点击listener
 */

class SearchTabClickListener(private val immutableEvent: StatEvent,
                             val mEventParamHelper: EventParamHelper,
                             val currentCategoryItem: CategoryItem,
                             val mBottomTabSource: String) : View.OnClickListener {

    override fun onClick(view: View?) {
        immutableEvent.getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<JSONObject>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: JSONObject?) {
                        handleResult(t, view)
                    }
                })
    }

    private fun handleResult(jsonObject: JSONObject?, view: View?) {
        // Read once so that the reported word and the word put in the intent are the same.
        val currentHotWord: SearchEntity.SearchTrending.HotWord? = SearchTrendWordManager.getCurrentHotWord()

        // report search tab click
        val event = PageEvents.SearchTabClickEvent()
        event.mCategoryName = currentCategoryItem.category
        event.mViewTab = mEventParamHelper.getParam("view_tab")
        if (currentHotWord != null && currentHotWord.query.isNotEmpty()) {
            event.mHasWord = 1
            event.mWordContent = currentHotWord.query
        } else {
            event.mHasWord = 0
            event.mWordContent = ""
        }
        StatisticManager.report(event)

        val intent = Intent()
        // The emitted JSON travels as a string extra, and a null emission leaves it out.
        jsonObject?.run { intent.putExtra("search_source", jsonObject.toString()) }
        intent.putExtra("search_tab_source", mBottomTabSource)
        intent.putExtra("category", currentCategoryItem.category)
        if (currentCategoryItem.subCategoryList != null) {
            intent.putExtra("sub_category", currentCategoryItem.activeName)
        }
        // Passed whenever a word exists, even one with an empty query that the report above
        // counted as no word.
        if (currentHotWord != null) {
            intent.putExtra("search_hot_word", currentHotWord as Serializable)
        }
        intent.setClass(view?.context, SearchRouter.searchActivityClass)
        view?.context?.startActivity(intent)
    }
}
