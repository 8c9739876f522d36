/*
 * Keeps the list of trending hot words for the search box, refreshes it from the network and
 * rotates which word is current on a main-looper timer. refreshHotWords fetches on another
 * dispatcher and, unless the request failed, swaps in the new list and its size, then notifies
 * listeners. The current word comes from an ever-growing index taken modulo the list size. The
 * rotation runnable advances that index and reposts itself. Listeners are told only when a current
 * word exists.
 */
package com.ss.android.application.app.search

import android.os.Looper
import android.os.Message
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.app.search.model.SearchEntity
import com.ss.android.application.app.search.service.SearchApiClient
import com.ss.android.framework.handler.MessageHandler
import com.ss.android.network.threadpool.ExecutorProvider
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SearchTrendWordManager : MessageHandler.ExtraListener {
    private var hotWords: List<SearchEntity.SearchTrending.HotWord> = mutableListOf()
    /**
     * Starts at Int.MAX_VALUE so the modulo is defined before any fetch, and getOrNull on the
     * empty list then gives null. A fetched empty list sets it to 0, which getCurrentHotWord
     * checks before dividing.
     */
    private var hotWordCount = Int.MAX_VALUE
    private var currentIndex = 0
    /**
     * Only its identity matters: requestHotWords returns this instance to signal failure, which
     * keeps it apart from an empty but successful result.
     */
    private val failedRequest: MutableList<SearchEntity.SearchTrending.HotWord> = mutableListOf()

    val handler = MessageHandler(Looper.getMainLooper(), this)
    private val listeners = ArrayList<SearchListener>()
    override fun handleMsg(msg: Message) {
    }

    // Moves to the next hot word and schedules itself again after the same delay
    private class RotationRunnable(private val delay: Long) : Runnable {
        override fun run() {
            advanceHotWord(true)
            handler.postDelayed(this, delay)
        }
    }

    fun refreshHotWords() {
        GlobalScope.launch(ExecutorProvider.fastMainDispatcher) {
            val result = withContext(ExecutorProvider.immediateDispatcher) {
                requestHotWords()
            }
            // A reference check, so an empty list from an unsuccessful response still replaces the
            // words, while a thrown failure keeps the old ones.
            if (result === failedRequest) {
                return@launch
            }
            hotWords = result
            hotWordCount = result.size
            notifyListeners()
        }
    }

    fun startRotation(delay: Long) {
        handler.postDelayed(RotationRunnable(delay), delay)
    }

    fun restartRotation(delay: Long) {
        stopRotation()
        startRotation(delay)
    }

    fun stopRotation() {
        // Clears every pending callback and message on this handler, which ends the self-reposting
        // rotation chain.
        handler.removeCallbacksAndMessages(null)
    }

    fun getCurrentHotWord(): SearchEntity.SearchTrending.HotWord? {
        return if (hotWordCount == 0) {
            null
        } else {
            // Example: with 10 words and currentIndex 23, the word at index 3 is current.
            hotWords.getOrNull(currentIndex % hotWordCount)
        }
    }

    fun advanceHotWord(notify: Boolean) {
        if (hotWords.isNotEmpty()) {
            currentIndex++
            if (notify) {
                notifyListeners()
            }
        }
    }

    fun addListener(listener: SearchListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun removeListener(listener: SearchListener) {
        listeners.remove(listener)
    }

    private class HotWordListTypeToken : TypeToken<ApiResponse<SearchEntity.SearchTrending>>()

    private fun requestHotWords(): MutableList<SearchEntity.SearchTrending.HotWord> {
        try {
            val body = SearchApiClient.getInstance().fetchTrending(mapOf("trending_from" to "pre_set"))
            val hotWordsApi: ApiResponse<SearchEntity.SearchTrending> = GsonProvider.getGson().fromJson(body, HotWordListTypeToken().type)
            val searchTrending = hotWordsApi.data
            if (!hotWordsApi.isSuccess || searchTrending == null) {
                return arrayListOf()
            }
            val hotWords = searchTrending.hotWords
            SearchHotWordHelper.prefixTopicQueries(searchTrending)
            // at most the first 10 hot words are kept
            if (hotWords.size > 10) {
                return hotWords.subList(0, 10)
            }
            return hotWords
        } catch (ignored: Throwable) {
        }
        /**
         * Any failure, parsing included, yields the failure marker, and the current words are
         * kept.
         */
        return failedRequest
    }

    private fun notifyListeners() {
        getCurrentHotWord() ?: return
        listeners.forEach { it.onSearchTriggered() }
    }
}
