/*
 * Card model for recommended topics. Gson fills the topic list, title, article class and forum
 * style. When JSON omits them, they default to an empty list, a fixed English title and
 * FORUM_STYLE_MULTI_CARD.
 */
package com.ss.android.buzz.feed.data

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzTopic
import com.ss.android.impression.ImpressionItem
import java.io.Serializable
import org.json.JSONObject

/**
 * 兴趣话题卡片，推荐卡片
 */
class TopicRecommendModel : AbsCardDataModel(), ImpressionItem, Serializable{
  @SerializedName("items")
  var cardList: ArrayList<BuzzTopic> = ArrayList()

  @SerializedName("title")
  var name: String = "Trending Topics"

  @SerializedName("article_class")
  var articleClass: String = ""

  @SerializedName("forum_style")
  var forumStyle:Int = FORUM_STYLE_MULTI_CARD

  companion object{
    const val FORUM_STYLE_SINGLE_CARD= 0
    const val FORUM_STYLE_MULTI_CARD = 1

     fun validate(obj:JSONObject) :Boolean{
       return true
     }
  }

}
