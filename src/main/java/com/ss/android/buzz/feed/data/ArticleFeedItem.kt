/*
 * Supplies the impression-tracking data for an article card in a feed. The article property is
 * lateinit and must be set before getImpressionExtras runs, or reading it throws.
 * getImpressionExtras builds one JSONObject from the author's media label, the article's class,
 * media and link fields, the author's follow state, root-article fields, log_pb and log_extra,
 * then hands it to appendExtra so subclasses can add their own fields. Subclasses must also
 * implement render.
 */
package com.ss.android.buzz.feed.data

import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.buzz.Article2
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.feed.component.follow.FollowStateStore
import com.ss.android.buzz.util.BuzzUtils
import com.ss.android.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

abstract class ArticleFeedItem : AbsCardDataModel(), ImpressionItem {
    lateinit var article: Article2
    private var groupId: Long = 0L
    private var itemId: Long = 0L
    private var aggrType: Int = 0

    companion object {
    }

    override fun getImpressionKey(): String {
        return impr_Id
    }

    fun getMaxVisibleDuration(): Long {
        return 0
    }

    override fun getMinVisibleDuration(): Long {
        return 0
    }

    override fun getMinVisiblePercentage(): Float {
        // The threshold is read from the stored BuzzSPModel setting on each call, so a changed
        // setting applies to the next check.
        return BuzzSPModel.impressionMinVisibilityPercent.value
    }

    override fun getImpressionType(): Int {
        return 1
    }

    override fun getImpressionExtras(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // The author's media label is a JSON object whose fields are copied into the extras
            val mediaLabel = article.author?.mediaLabel
            // A malformed label is ignored, and the remaining fields are still written.
            if (!mediaLabel.isNullOrBlank()) {
                try {
                    val labelJsonObj = JSONObject(mediaLabel)
                    val keys = labelJsonObj.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Label keys go in first, so any later put with the same name, such as
                        // group_id, replaces the label's value.
                        jsonObject.put(key, labelJsonObj[key])
                    }
                } catch (ignored: Exception) {
                }
            }
            jsonObject.put("aggr_type", aggrType)
            jsonObject.put("group_id", groupId)
            jsonObject.put("item_id", itemId)
            jsonObject.put("article_class", article.articleClass.lowercase(Locale.ENGLISH))
            jsonObject.put(
                "article_sub_class",
                article.articleSubClass.lowercase(Locale.ENGLISH)
            )
            jsonObject.put("impr_id", impr_Id)
            jsonObject.put(
                "with_link",
                BuzzUtils.isWithLink(article.link)
            )
            jsonObject.put("media_id", article.mediaId)
            jsonObject.put("media_name", article.mediaName)

            val author = article.author
            if (author != null) {
                // Writes 1 only when FollowStateStore returns true; false or null gives 0, and the
                // key is absent when there is no author.
                jsonObject.put(
                    "is_followed",
                    if (FollowStateStore.getFollowState(author.authorId) == true)
                        1
                    else
                        0
                )
            }

            // Root fields are written only when a rootArticle exists; a null pollId makes put
            // remove root_vote_id instead of storing it.
            val rootArticle = article.rootArticle
            if (null != rootArticle) {
                jsonObject.put(
                    "root_article_class",
                    rootArticle.articleClass.lowercase(Locale.ENGLISH)
                )
                jsonObject.put("root_gid", rootArticle.groupId)
                jsonObject.put("repost_level", article.repostLevel)
                jsonObject.put("root_vote_id", article.rootVote?.pollId)
            }

            try {
                // Stored as a nested object when it parses; otherwise the raw string is kept under
                // the same key.
                jsonObject.put("log_pb", JSONObject(article.logPb))
            } catch (e: JSONException) {
                jsonObject.put("log_pb", article.logPb)
            }

            try {
                val logPb = JSONObject(article.logPb)
                // The log_pb text is parsed a second time and passed to JsonUtils.putAll together
                // with the extras.
                JsonUtils.putAll(jsonObject, logPb)
            } catch (e: JSONException) {
                jsonObject.put("log_pb", article.logPb)
            }

            try {
                // When logExtra is null or not a JSON object, the catch stores the raw value
                // instead.
                jsonObject.put("log_extra", JSONObject(article.logExtra ?: ""))
            } catch (e: JSONException) {
                jsonObject.put("log_extra", article.logExtra)
            }

            try {
                // Runs last, so subclass fields replace any earlier ones with the same key; its
                // exceptions are swallowed so the extras are still returned.
                this.appendExtra(jsonObject)
            } catch (e: Exception) {
            }
        } catch (e: JSONException) {
        }

        // A JSONException thrown partway through stops the filling, and the partly filled object
        // is returned.
        return jsonObject
    }

    abstract fun render()

    open fun appendExtra(jsonObject: JSONObject) {}
}
