/*
 * Helpers that reshape trending hot-word data for search: they move a chosen word to the front,
 * map a word type to a tag, and mark topic queries with a leading '#'.
 */
package com.ss.android.application.app.search

import com.ss.android.application.app.search.model.SearchEntity.SearchTrending
import com.ss.android.application.app.search.model.SearchEntity.SearchTrending.HotWord

object SearchHotWordHelper {
    fun promoteHotWord(hotWord: HotWord, list: List<HotWord>): ArrayList<HotWord> {
        val hotWords = ArrayList<HotWord>()
        hotWord.attribute = "highlight"
        hotWords += hotWord
        list.forEach {
            // Entries with the same query as the promoted word are dropped, so it appears once, at
            // index 0.
            if (it.query != hotWord.query) {
                hotWords += it
            }
        }
        return hotWords
    }

    fun mapTypeToTag(type: String) = when (type) {
        "Topic" -> "topic"
        "Keyword" -> "normal"
        else -> ""
    }

    fun prefixTopicQueries(data: SearchTrending) {
        data.hotWords.forEach {
            if (it.type == "Topic") {
                it.query = "#" + it.query
            }
        }
    }
}
