/*
 * A statistics event tagged topic_vote_result that carries a vote's track id, impression id and
 * result, each filled through its own setter.
 */
package com.ss.android.application.app.topic.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

class TopicVoteResultEvent : BaseStatisticEvent() {
  /**
   * Gson still writes these private fields under the names given here.
   */
  @SerializedName("track_id")
  private var trackId: String? = null
  @SerializedName("impr_id")
  private var imprId: String? = null
  @SerializedName("result")
  private var result: String? = null

  fun setTrackId(trackId: String?) {
    this.trackId = trackId
  }

  fun setImprId(imprId: String?) {
    this.imprId = imprId
  }

  fun setResult(result: String?) {
    this.result = result
  }

  override fun getTagName(): String {
    return "topic_vote_result"
  }
}
