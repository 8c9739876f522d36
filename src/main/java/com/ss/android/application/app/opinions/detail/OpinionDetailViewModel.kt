/*
 * Holds the article shown on the opinion detail screen and keeps it in step with the app's saved
 * feed state. loadArticles reads one article from the feed state once. updateArticle writes a
 * changed article into the LiveData, which notifies observers, and then saves it back as a
 * one-item feed state.
 */
package com.ss.android.application.app.opinions.detail

import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ss.android.application.app.core.AppCore
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.FeedState
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout

class OpinionDetailViewModel : ViewModel() {

    private var articleData: MutableLiveData<CellRef>? = null
    private var scrollLayout: CoordinateScrollLinearLayout? = null
    private var listTypeData = MutableLiveData<Int>()
    val rootViewData = MutableLiveData<ViewGroup>()

    fun getArticleData(): MutableLiveData<CellRef>? {
        return articleData
    }

    fun getListTypeData(): MutableLiveData<Int> {
        return listTypeData
    }

    fun setScrollLayout(scrollLayout: CoordinateScrollLinearLayout?) {
        this.scrollLayout = scrollLayout
    }

    fun getScrollLayout(): CoordinateScrollLinearLayout? {
        return this.scrollLayout
    }

    /**
     * Runs only while articleData is null, so later calls are ignored even if the first call found
     * nothing or threw. Errors are reported, not thrown.
     */
    fun loadArticles(listType: Int, articleListDataKey: String) {
        if (articleData == null) {
            try {
                articleData = MutableLiveData()
                val feedState = AppCore.getInstance().getFeedState(listType, articleListDataKey)
                if (feedState != null) {
                    feedState.articles?.let {
                        // count is used as the index. With count 2 and three articles, the third
                        // is taken. With only two articles, getOrNull gives null and the value
                        // stays unset.
                        feedState.count.let { index ->
                            it.getOrNull(index)
                        }
                    }?.let { articleData?.value = it }
                }
                // A list type of zero or below is stored as 1.
                listTypeData.setValue(if (listType <= 0) 1 else listType)
            } catch (ex: Exception) {
                ErrorReporter.report(ex)
            }
        }
    }

    /**
     * Does nothing before loadArticles has created articleData. When no value was loaded, a new
     * CellRef(0) carries the article.
     */
    fun updateArticle(article: Article?) {
        if (article == null) {
            return
        }
        val ref = articleData?.value ?: CellRef(0)
        ref.article = article
        articleData?.value = ref
        submitArticles()
    }

    private fun submitArticles() {
        articleData?.value?.let {
            val feedState = FeedState()
            // Count 0 with a single article means that reading this state back with count as the
            // index, as loadArticles does, yields this article.
            feedState.count = 0
            feedState.articles = listOf(it)
            AppCore
                .getInstance()
                .saveFeedState(feedState, listTypeData.value ?: 1, it.article?.itemKey)
        }
    }
}
