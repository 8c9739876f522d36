/*
 * Parses feed cells of type 82 into TopicRecommendModel. accepts gates a cell by its type and by
 * TopicRecommendModel.validate on the JSON object. parse then deserializes the raw jsonData string
 * with the default Gson instance and ignores ref and obj.
 */
package com.ss.android.article.topicrecommend

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.parser.ArticleParser
import com.ss.android.buzz.feed.data.TopicRecommendModel
import com.ss.android.model.ParseResult
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class TopicRecommendParser : ArticleParser() {
    override fun getType(): Int {
        // accepts compares the incoming cell type against this value.
        return 82
    }

    override fun parse(ref: CellRef, obj: JSONObject, jsonData: String): ParseResult {
        return parseTopicRecommend(ref, obj, jsonData)
    }

    /**
     * A null object is never accepted; a matching type must also pass TopicRecommendModel.validate.
     */
    override fun accepts(type: Int, obj: JSONObject?): Boolean {
        if (obj == null) {
            return false
        }
        // For example, type 82 with an object that passes validate gives true. Type 81 gives false
        // without running validate.
        return if (type == getType()) {
            TopicRecommendModel.validate(obj)
        } else false
    }

    protected fun parseTopicRecommend(ref: CellRef, obj: JSONObject, jsonData: String): TopicRecommendModel {
        // The model is built from the jsonData string, not from obj, so the two must describe the
        // same cell.
        return GsonProvider.getDefaultGson().fromJson(jsonData, TopicRecommendModel::class.java)
    }
}
