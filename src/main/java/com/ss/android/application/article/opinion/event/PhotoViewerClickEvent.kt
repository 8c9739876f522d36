/*
 * The photo_viewer_click event, which records an image position string plus the clicked image
 * index and the image count.
 */
package com.ss.android.application.article.opinion.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.BaseStatisticEvent

class PhotoViewerClickEvent : BaseStatisticEvent() {

  @SerializedName("img_position") var imagePosition: String? = null
  /**
   * The index and the count default to 0 rather than null, although both types are nullable.
   */
  @SerializedName("click_img") var imageIndex: Int? = 0
  @SerializedName("image_count") var imageCount: Int? = 0

  override fun getTagName(): String {
    return "photo_viewer_click"
  }

}
